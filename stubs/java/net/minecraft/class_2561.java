// Stand-in for Minecraft's Text (intermediary class_2561), stubs/. Every text made here is a MutableComponent, so the
// Mojang-named and intermediary-named calls share one implementation.
package net.minecraft;

import net.minecraft.network.chat.MutableComponent;

public interface class_2561 {
    String getString();

    class_5250 method_27661();

    static class_5250 method_43470(String text) {
        return new MutableComponent(text, null, null);
    }

    static class_5250 method_43471(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }
}
