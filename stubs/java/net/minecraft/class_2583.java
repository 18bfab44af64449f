// Stand-in for Minecraft's text style (intermediary class_2583), stubs/: only the font, which GarnoLio sets.
package net.minecraft;

public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null);

    public final class_2960 font;

    private class_2583(class_2960 font) {
        this.font = font;
    }

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(font);
    }
}
