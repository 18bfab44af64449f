// Stand-in for Minecraft's MutableComponent (Mojang name), stubs/: the Mojang-named calls on its twin class_5250.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.class_5250;

public class MutableComponent extends class_5250 implements Component {
    public MutableComponent(String text, String key, Object[] args) {
        super(text, key, args);
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        method_27692(formatting);
        return this;
    }

    public MutableComponent append(Component sibling) {
        method_10852(sibling);
        return this;
    }
}
