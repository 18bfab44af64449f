// Stand-in for Minecraft's InGameHud (intermediary class_329), stubs/: holds the chat.
package net.minecraft;

public class class_329 {
    private final class_338 chat;

    public class_329(class_338 chat) {
        this.chat = chat;
    }

    public class_338 method_1743() {
        return chat;
    }
}
