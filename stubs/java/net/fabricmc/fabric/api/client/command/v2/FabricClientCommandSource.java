// Stand-in for Fabric API's FabricClientCommandSource, stubs/: a client command's feedback and errors go to the chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public interface FabricClientCommandSource {
    default void sendFeedback(class_2561 message) {
        class_310.method_1551().field_1705.method_1743().method_1812(message);
    }

    default void sendError(class_2561 message) {
        sendFeedback(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }
}
