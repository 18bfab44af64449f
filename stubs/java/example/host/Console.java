// The host example's console (stubs/), loaded with the game: it calls the mod's client entry points, fires the client
// command registration event, and runs each input line on the client thread. Verbs: /command, suggest /command,
// join NAME, render, display TEXT.
package example.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_640;
import net.minecraft.class_8113;
import net.minecraft.class_897;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;

public class Console implements Consumer<String> {
    private static final long QUIET_MILLIS = 2000;
    private static final long END_WAIT_MILLIS = 15000;

    private final Consumer<String> out;
    private final class_310 client;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource() { };
    private final PlayerTabOverlay tabList = new PlayerTabOverlay();
    private final class_897<Player> renderer = new class_897<>();
    private volatile long lastActivity = System.currentTimeMillis();

    public Console(JsonObject mod, Consumer<String> out) throws Exception {
        this.out = out;
        client = new class_310(message -> print(format(message)));
        ClassLoader loader = Console.class.getClassLoader();
        String language = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream(language), StandardCharsets.UTF_8)) {
            class_5250.loadLanguage(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
        }
        // Takes each client entrypoint as a plain class name with a public no-argument
        // constructor; Fabric Loader also accepts objects naming an adapter, and member references
        // such as Class::field.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Class<?> type = Class.forName(entrypoint.getAsString(), true, loader);
            ((ClientModInitializer) type.getConstructor().newInstance()).onInitializeClient();
        }
        // Passes null where Fabric API hands a CommandRegistryAccess, so registrations here get no
        // registry access.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    @Override
    public void accept(String line) {
        if (line == null) {
            awaitQuiet();
        } else {
            client.execute(() -> run(line));
        }
    }

    private void run(String line) {
        lastActivity = System.currentTimeMillis();
        try {
            if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), source);
            } else if (line.startsWith("suggest /")) {
                String typed = line.substring("suggest /".length());
                print("suggestions: " + String.join(", ",
                        dispatcher.getCompletionSuggestions(typed, source).join().getList()));
            } else if (line.startsWith("join ")) {
                String name = line.substring("join ".length()).trim();
                UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
                PlayerInfo info = new PlayerInfo(new GameProfile(id, name));
                client.method_1562().method_2880().add(info);
                print(name + " joined");
                // The game draws the new player on its next frame; so does the host, without printing it.
                frame(info);
            } else if (line.equals("render")) {
                for (class_640 entry : client.method_1562().method_2880()) {
                    frame((PlayerInfo) entry).forEach(this::print);
                }
            } else if (line.startsWith("display ")) {
                class_2561 text = class_2561.method_43470(line.substring("display ".length()));
                print("text display: " + format(new class_8113.class_8123(text).getText()));
            } else if (!line.isBlank()) {
                print("Unknown input. Use /command, suggest /command, join NAME, render or display TEXT.");
            }
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendError(class_2561.method_43470("Command failed: " + e));
        }
    }

    /** The player's tab-list name, display name and name-tag label, as one frame draws them. */
    private List<String> frame(PlayerInfo info) {
        Player player = new Player(info.getProfile());
        return List.of("tab list: " + format(tabList.getName(info)),
                "display name: " + format(player.getDisplayName()),
                "name tag: " + format(renderer.renderLabelIfPresent(player, player.getDisplayName())));
    }

    private static String format(class_2561 text) {
        return text instanceof class_5250 ? ((class_5250) text).toFormattedString() : text.getString();
    }

    private void print(String line) {
        lastActivity = System.currentTimeMillis();
        out.accept(line);
    }

    /**
     * At the end of input: waits, bounded, until the client thread has run what was queued and nothing has been
     * printed for a moment, so that replies from the mod's worker threads still arrive.
     */
    private void awaitQuiet() {
        long deadline = System.currentTimeMillis() + END_WAIT_MILLIS;
        try {
            while (System.currentTimeMillis() < deadline) {
                CompletableFuture<Void> drained = new CompletableFuture<>();
                client.execute(() -> drained.complete(null));
                drained.get(END_WAIT_MILLIS, TimeUnit.MILLISECONDS);
                if (System.currentTimeMillis() - lastActivity > QUIET_MILLIS) {
                    return;
                }
                Thread.sleep(200);
            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }
}
