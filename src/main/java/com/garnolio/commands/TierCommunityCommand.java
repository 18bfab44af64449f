/*
 * Registers tier community list, add and remove, which read and change the set of communities held
 * by the TierConfig singleton. Add accepts only an id found in TierDataManager.COMMUNITIES that is
 * not already configured. Remove accepts only an id already in the config. A successful add or
 * remove updates the config first and then calls refreshData on the shared
 * GarnoLioClient.tierDataManager. List prints the config's ordered communities, or an empty-list
 * notice.
 */
package com.garnolio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.garnolio.GarnoLioClient;
import com.garnolio.config.TierConfig;
import com.garnolio.network.TierDataManager;
import com.garnolio.util.TierColors;
import com.garnolio.util.TranslationManager;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;

public class TierCommunityCommand {
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("tier")
            .then(ClientCommandManager.literal("community")
                .then(ClientCommandManager.literal("list")
                    .executes(TierCommunityCommand::listCommunities))
                .then(ClientCommandManager.literal("add")
                    .then(ClientCommandManager.argument("community", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Only show valid community IDs
                            builder.suggest("mctiers");
                            // These four ids are written out here rather than read from
                            // TierDataManager.COMMUNITIES, which addCommunity validates against,
                            // so the two lists have to be kept in step by hand.
                            builder.suggest("pvptiers");
                            builder.suggest("subtiers");
                            builder.suggest("tiertest");
                            return builder.buildFuture();
                        })
                        .executes(TierCommunityCommand::addCommunity)))
                .then(ClientCommandManager.literal("remove")
                    .then(ClientCommandManager.argument("community", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Remove suggests only communities already in the config, which
                            // matches the check removeCommunity makes.
                            TierConfig config = TierConfig.getInstance();
                            for (String comm : config.getCommunities()) {
                                builder.suggest(comm);
                            }
                            return builder.buildFuture();
                        })
                        .executes(TierCommunityCommand::removeCommunity)))));
    }
    
    private static int listCommunities(CommandContext<FabricClientCommandSource> context) {
        TierConfig config = TierConfig.getInstance();
        List<String> communities = config.getCommunitiesInOrder(); // Use ordered list
        
        // An empty config is not treated as an error: it prints a notice and still returns 1.
        if (communities.isEmpty()) {
            context.getSource().sendFeedback(
                TranslationManager.translate("garnolio.command.community.list.empty")
                    .method_27661().method_27692(class_124.field_1054)
            );
            return 1;
        }
        
        context.getSource().sendFeedback(
            TranslationManager.translate("garnolio.command.community.list.header")
                .method_27661().method_27692(class_124.field_1065)
        );
        
        // Each configured community becomes one bullet line holding its name as formatted by
        // TierColors.formatCommunityName.
        for (String comm : communities) {
            context.getSource().sendFeedback(
                class_2561.method_43470("  • ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(TierColors.formatCommunityName(comm)).method_27692(class_124.field_1068))
            );
        }
        
        return 1;
    }
    
    private static int addCommunity(CommandContext<FabricClientCommandSource> context) {
        // Input is lowercased before it is checked and stored, so for example MCTiers is handled
        // as mctiers.
        String community = StringArgumentType.getString(context, "community").toLowerCase();
        
        boolean validCommunity = false;
        // Exact-match scan over COMMUNITIES; an id not listed there, such as a typo, is rejected
        // before the config is touched.
        for (String c : TierDataManager.COMMUNITIES) {
            if (c.equals(community)) {
                validCommunity = true;
                break;
            }
        }
        
        if (!validCommunity) {
            context.getSource().sendError(
                TranslationManager.translate("garnolio.command.community.invalid")
                    .method_27661().method_27692(class_124.field_1061)
            );
            // Returns 0 without changing the config or refreshing data.
            return 0;
        }
        
        TierConfig config = TierConfig.getInstance();
        // A duplicate add is reported as an error and returns 0, so a community is never added
        // twice through this command.
        if (config.hasCommunity(community)) {
            context.getSource().sendError(
                TranslationManager.translate("garnolio.command.community.add.already",
                    TierColors.formatCommunityName(community))
                    .method_27661().method_27692(class_124.field_1061)
            );
            return 0;
        }
        
        // The config changes before refreshData is called, and removeCommunity keeps the same
        // order, so the refresh always runs after the new selection is stored.
        config.addCommunity(community);
        GarnoLioClient.tierDataManager.refreshData();
        
        context.getSource().sendFeedback(
            TranslationManager.translate("garnolio.command.community.add.success",
                TierColors.formatCommunityName(community))
                .method_27661().method_27692(class_124.field_1060)
        );
        
        return 1;
    }
    
    private static int removeCommunity(CommandContext<FabricClientCommandSource> context) {
        // Removal does not consult COMMUNITIES; it only requires the lowercased id to be present
        // in the config.
        String community = StringArgumentType.getString(context, "community").toLowerCase();
        
        TierConfig config = TierConfig.getInstance();
        if (!config.hasCommunity(community)) {
            context.getSource().sendError(
                TranslationManager.translate("garnolio.command.community.remove.notfound",
                    TierColors.formatCommunityName(community))
                    .method_27661().method_27692(class_124.field_1061)
            );
            // When the community is not configured, nothing is removed and no refresh happens.
            return 0;
        }
        
        config.removeCommunity(community);
        GarnoLioClient.tierDataManager.refreshData();
        
        context.getSource().sendFeedback(
            TranslationManager.translate("garnolio.command.community.remove.success",
                TierColors.formatCommunityName(community))
                .method_27661().method_27692(class_124.field_1060)
        );
        
        return 1;
    }
}
