// The start of GarnoLio here (stubs/): a host example that plays Fabric Loader's part. It starts the tier-list
// replacement, boots Mixin with the mod's mixin config, loads the mod and the stand-in game through GameClassLoader and
// feeds standard input, line by line, to the console. Usage: Main [players data file]
package example.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import example.tierlist.TierListServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class Main {
    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/tierlist/players.json");
        HttpServer server = TierListServer.start(Integer.getInteger("tierlist.port", 0), data);
        System.setProperty("tierlist.port", String.valueOf(server.getAddress().getPort()));

        try {
            Consumer<String> console = boot(System.out::println);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                console.accept(line);
            }
            console.accept(null);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    /**
     * Boots Mixin and the mod once; the console that it returns takes input lines, and null for the end of input.
     */
    @SuppressWarnings("unchecked")
    public static Consumer<String> boot(Consumer<String> out) throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(
                Main.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        MixinBootstrap.init();
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Class<?> console = Class.forName("example.host.Console", true, GameClassLoader.INSTANCE);
        // Applies every mixin now, so that a missing target fails the start rather than a later line.
        MixinService.transformer().audit(MixinEnvironment.getCurrentEnvironment());
        return (Consumer<String>) console.getConstructor(JsonObject.class, Consumer.class).newInstance(mod, out);
    }
}
