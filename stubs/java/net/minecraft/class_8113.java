// Stand-in for Minecraft's display entity (intermediary class_8113), stubs/, with its text display class_8123.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    public static class class_8123 extends class_8113 {
        private final class_2561 text;

        public class_8123(class_2561 text) {
            this.text = text;
        }

        public class_2561 getText() {
            return text;
        }
    }
}
