// Stand-in for Fabric Loader's FabricLoader, stubs/: the config folder is config/ in the run folder, which the
// property example.runDir names (run by default).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("example.runDir", "run"), "config");
    }
}
