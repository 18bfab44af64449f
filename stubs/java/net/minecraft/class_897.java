// Stand-in for Minecraft's EntityRenderer (intermediary class_897), stubs/. No renderer exists here: in place of drawing a
// name-tag label, it hands back the label that would be drawn.
package net.minecraft;

public class class_897<T extends class_1297> {
    public class_2561 renderLabelIfPresent(T entity, class_2561 text) {
        return text;
    }
}
