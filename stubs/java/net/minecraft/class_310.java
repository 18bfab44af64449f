// Stand-in for Minecraft's MinecraftClient (intermediary class_310), stubs/: the client instance, its network handler,
// its HUD and the client thread that runs the tasks handed to execute, in order.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class class_310 {
    private static class_310 instance;

    public final class_329 field_1705;
    private final class_634 networkHandler = new class_634();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Render thread");
        t.setDaemon(true);
        return t;
    });

    public class_310(Consumer<class_2561> chatOutput) {
        field_1705 = new class_329(new class_338(chatOutput));
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }
}
