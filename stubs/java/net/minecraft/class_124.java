// Stand-in for Minecraft's text formatting (intermediary class_124), stubs/: the colours that GarnoLio uses, each with
// its legacy § code.
package net.minecraft;

public class class_124 {
    public static final class_124 field_1077 = new class_124('2'); // dark green
    public static final class_124 field_1062 = new class_124('3'); // dark aqua
    public static final class_124 field_1079 = new class_124('4'); // dark red
    public static final class_124 field_1064 = new class_124('5'); // dark purple
    public static final class_124 field_1065 = new class_124('6'); // gold
    public static final class_124 field_1080 = new class_124('7'); // gray
    public static final class_124 field_1063 = new class_124('8'); // dark gray
    public static final class_124 field_1060 = new class_124('a'); // green
    public static final class_124 field_1075 = new class_124('b'); // aqua
    public static final class_124 field_1061 = new class_124('c'); // red
    public static final class_124 field_1076 = new class_124('d'); // light purple
    public static final class_124 field_1054 = new class_124('e'); // yellow
    public static final class_124 field_1068 = new class_124('f'); // white
    public static final class_124 field_1070 = new class_124('r'); // reset

    public final char code;

    protected class_124(char code) {
        this.code = code;
    }
}
