// Stand-in for Minecraft's ChatFormatting (Mojang name), stubs/. In the game it is one class with class_124; here it
// extends that twin.
package net.minecraft;

public class ChatFormatting extends class_124 {
    /**
     * Unlike the game's enum, these are objects distinct from class_124's; BLACK, DARK_GRAY and
     * BOLD are absent.
     */
    public static final ChatFormatting DARK_GREEN = new ChatFormatting('2');
    public static final ChatFormatting DARK_AQUA = new ChatFormatting('3');
    public static final ChatFormatting DARK_RED = new ChatFormatting('4');
    public static final ChatFormatting DARK_PURPLE = new ChatFormatting('5');
    public static final ChatFormatting GOLD = new ChatFormatting('6');
    public static final ChatFormatting GRAY = new ChatFormatting('7');
    public static final ChatFormatting GREEN = new ChatFormatting('a');
    public static final ChatFormatting AQUA = new ChatFormatting('b');
    public static final ChatFormatting RED = new ChatFormatting('c');
    public static final ChatFormatting LIGHT_PURPLE = new ChatFormatting('d');
    public static final ChatFormatting YELLOW = new ChatFormatting('e');
    public static final ChatFormatting WHITE = new ChatFormatting('f');

    private ChatFormatting(char code) {
        super(code);
    }
}
