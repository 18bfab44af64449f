/*
 * Registers tier choose <kit>, which suggests TierDataManager's active kits and lowercases the
 * typed kit. It rejects the kit unless it exactly equals one of those active kits; otherwise it
 * stores the kit as the preferred kit in the TierConfig singleton and confirms with translated
 * feedback.
 */
package com.garnolio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.garnolio.config.TierConfig;
import com.garnolio.network.TierDataManager;
import com.garnolio.util.TranslationManager;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;

public class TierChooseCommand {
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("tier")
            .then(ClientCommandManager.literal("choose")
                .then(ClientCommandManager.argument("kit", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        // Suggestions are read fresh from getActiveKits each time, so they follow
                        // whatever that method returns at typing time.
                        for (String kit : TierDataManager.getActiveKits()) {
                            builder.suggest(kit);
                        }
                        return builder.buildFuture();
                    })
                    .executes(TierChooseCommand::execute))));
    }
    
    private static int execute(CommandContext<FabricClientCommandSource> context) {
        // Lowercasing happens before validation, so for example Sword is checked and stored as
        // sword and must equal an active kit entry exactly.
        String kit = StringArgumentType.getString(context, "kit").toLowerCase();
        
        boolean validKit = false;
        // Linear scan with exact equals, so a kit that is not currently active is refused even if
        // it is spelled correctly.
        for (String k : TierDataManager.getActiveKits()) {
            if (k.equals(kit)) {
                validKit = true;
                break;
            }
        }
        
        if (!validKit) {
            context.getSource().sendError(
                TranslationManager.translate("garnolio.command.choose.invalid_kit")
                    .method_27661().method_27692(class_124.field_1061)
            );
            // Returning 0 marks the command as failed, and the stored preferred kit is left
            // unchanged.
            return 0;
        }
        
        TierConfig.getInstance().setPreferredKit(kit);
        
        // The success message takes two arguments: the translated kit name and the raw lowercase
        // kit id.
        context.getSource().sendFeedback(
            TranslationManager.translate("garnolio.command.choose.success",
                TranslationManager.translateKit(kit),
                class_2561.method_43470(kit).method_27692(class_124.field_1054))
                .method_27661().method_27692(class_124.field_1060)
        );
        
        return 1;
    }
}
