// Stand-in for Minecraft's Component (Mojang name), stubs/. In the game it is one type with class_2561; here it extends
// that twin.
package net.minecraft.network.chat;

import net.minecraft.class_2561;

public interface Component extends class_2561 {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null);
    }
}
