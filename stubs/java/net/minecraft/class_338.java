// Stand-in for Minecraft's ChatHud (intermediary class_338), stubs/: each added line goes to the host's chat output.
package net.minecraft;

import java.util.function.Consumer;

public class class_338 {
    private final Consumer<class_2561> output;

    public class_338(Consumer<class_2561> output) {
        this.output = output;
    }

    public void method_1812(class_2561 message) {
        output.accept(message);
    }
}
