/*
 * Registers tier position <community> <position>, which records whether a configured community is
 * placed left or right. The community argument suggests the config's ordered communities, and the
 * position argument suggests left and right. Execution lowercases both arguments, requires the
 * community to already be in TierConfig and the side to be exactly left or right, then stores it
 * with setCommunityPosition and confirms using a translated side name.
 */
package com.garnolio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.garnolio.config.TierConfig;
import com.garnolio.util.TierColors;
import com.garnolio.util.TranslationManager;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;

public class TierPositionCommand {
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("tier")
            .then(ClientCommandManager.literal("position")
                .then(ClientCommandManager.argument("community", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        // Only communities already added to the config are offered, since execute
                        // rejects any other.
                        TierConfig config = TierConfig.getInstance();
                        for (String comm : config.getCommunitiesInOrder()) {
                            builder.suggest(comm);
                        }
                        return builder.buildFuture();
                    })
                    .then(ClientCommandManager.argument("position", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            builder.suggest("left");
                            builder.suggest("right");
                            return builder.buildFuture();
                        })
                        .executes(TierPositionCommand::execute)))));
    }
    
    private static int execute(CommandContext<FabricClientCommandSource> context) {
        // Both arguments are lowercased, so for example RIGHT is accepted and stored as right.
        String community = StringArgumentType.getString(context, "community").toLowerCase();
        String position = StringArgumentType.getString(context, "position").toLowerCase();
        
        TierConfig config = TierConfig.getInstance();
        
        // Check if community exists
        if (!config.hasCommunity(community)) {
            // This error passes the lowercased raw id, while the success message uses the
            // formatted community name.
            context.getSource().sendError(
                TranslationManager.translate("garnolio.command.position.not_added", community)
                    .method_27661().method_27692(class_124.field_1061)
            );
            // Returns before the position is even looked at, so the config is not changed.
            return 0;
        }
        
        // Validate position
        if (!position.equals("left") && !position.equals("right")) {
            // The side is validated only after the community check, so an unknown community with a
            // bad side reports only the community error.
            context.getSource().sendError(
                TranslationManager.translate("garnolio.command.position.invalid")
                    .method_27661().method_27692(class_124.field_1061)
            );
            // setCommunityPosition is never reached on this path, so any earlier stored side
            // remains.
            return 0;
        }
        
        // Set position
        config.setCommunityPosition(community, position);
        
        // By this point position can only be left or right; the side word is translated from its
        // own key and nested as an argument of the success message.
        String positionKey = position.equals("left") ? "garnolio.command.position.left" : "garnolio.command.position.right";
        
        context.getSource().sendFeedback(
            TranslationManager.translate("garnolio.command.position.success",
                TierColors.formatCommunityName(community),
                TranslationManager.translate(positionKey))
                .method_27661().method_27692(class_124.field_1060)
        );
        
        // Returns 1 only after the position has been stored and the confirmation sent.
        return 1;
    }
}
