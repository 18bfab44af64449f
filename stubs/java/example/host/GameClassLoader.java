// The host example's class loader (stubs/): the mod, the stand-in game classes and the console are read from the class
// path, passed through Mixin's transformer and defined here; everything else comes from the parent loader.
package example.host;

import java.io.IOException;
import java.io.InputStream;

public class GameClassLoader extends ClassLoader {
    static final GameClassLoader INSTANCE = new GameClassLoader();

    private static final String[] GAME_PACKAGES = {
        "com.garnolio.", "com.mojang.", "net.minecraft.", "net.fabricmc.", "example.host.Console"
    };

    static {
        registerAsParallelCapable();
    }

    private GameClassLoader() {
        super(GameClassLoader.class.getClassLoader());
    }

    static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = GameClassLoader.class.getClassLoader()
                .getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Game classes skip java.lang.ClassLoader's parent-first delegation, so each one is
        // defined here from transformed bytes even though the parent loader can also read it.
        if (!isGameClass(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = MixinService.transformer().transformClassBytes(name, name, classBytes(name));
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private static boolean isGameClass(String name) {
        for (String prefix : GAME_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
