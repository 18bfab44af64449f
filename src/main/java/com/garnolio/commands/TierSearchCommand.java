/*
 * Implements tier search <community> <playerName>, which looks up a player's tier in every kit of
 * a community and prints one line per kit. The command itself only sends a loading message. The
 * lookups run one kit at a time on TierDataManager.EXECUTOR, and printing is handed back through
 * class_310.method_1551().execute. Name suggestions come from
 * class_310.method_1551().method_1562() for mctiers, pvptiers and tiertest, and from the manager's
 * per-kit data for subtiers. Any exception during the lookups prints a single translated error
 * line instead of the results.
 */
package com.garnolio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.garnolio.GarnoLioClient;
import com.garnolio.network.TierDataManager;
import com.garnolio.util.TierColors;
import com.garnolio.util.TranslationManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

public class TierSearchCommand {
    
    /**
     * Offers ids from TierDataManager.COMMUNITIES that start with the typed text, compared
     * case-insensitively; for example, typing Pv offers pvptiers if that id is listed.
     */
    private static final SuggestionProvider<FabricClientCommandSource> COMMUNITY_SUGGESTIONS = (context, builder) -> {
        for (String community : TierDataManager.COMMUNITIES) {
            if (community.toLowerCase().startsWith(builder.getRemaining().toLowerCase())) {
                builder.suggest(community);
            }
        }
        return builder.buildFuture();
    };
    
    private static final SuggestionProvider<FabricClientCommandSource> PLAYER_SUGGESTIONS = (context, builder) -> {
        // Reads the already-parsed community argument, so the name suggestions depend on the
        // community typed before the name.
        String community = StringArgumentType.getString(context, "community");
        return suggestPlayers(builder, community);
    };
    
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("tier")
            .then(ClientCommandManager.literal("search")
                .then(ClientCommandManager.argument("community", StringArgumentType.string())
                    .suggests(COMMUNITY_SUGGESTIONS)
                    .then(ClientCommandManager.argument("playerName", StringArgumentType.string())
                        .suggests(PLAYER_SUGGESTIONS)
                        .executes(TierSearchCommand::execute)))));
    }
    
    /**
     * Gathers candidate names into a set, so a player found in several kits is suggested only
     * once. It then keeps the names whose lowercase form starts with the lowercase text typed so
     * far.
     */
    private static CompletableFuture<Suggestions> suggestPlayers(SuggestionsBuilder builder, String community) {
        TierDataManager manager = GarnoLioClient.tierDataManager;
        // Gives an empty suggestion list if it is called before onInitializeClient has created the
        // manager.
        if (manager == null) {
            return builder.buildFuture();
        }
        
        Set<String> playerNames = new HashSet<>();
        
        // Three communities draw names from the method_1562 source, and subtiers gathers every
        // player key across all SUBTIERS_KITS. Any other community collects no names, so nothing
        // is suggested.
        if ("mctiers".equals(community.toLowerCase()) || "pvptiers".equals(community.toLowerCase()) || "tiertest".equals(community.toLowerCase())) {
            class_310 client = class_310.method_1551();
            // When method_1562 returns null, no names are added and the suggestions stay empty.
            if (client.method_1562() != null) {
                client.method_1562().method_2880().forEach(entry -> 
                    playerNames.add(entry.method_2966().getName()));
            }
        } else if ("subtiers".equals(community.toLowerCase())) {
            for (String kit : TierDataManager.SUBTIERS_KITS) {
                Map<String, String> allTiers = manager.getAllPlayersInKit(kit);
                // A kit whose map is null is skipped instead of failing the whole suggestion.
                if (allTiers != null) {
                    playerNames.addAll(allTiers.keySet());
                }
            }
        }
        
        // Prefix match is case-insensitive, for example input st matches both Steve and STAN.
        String input = builder.getRemaining().toLowerCase();
        for (String playerName : playerNames) {
            if (playerName.toLowerCase().startsWith(input)) {
                builder.suggest(playerName);
            }
        }
        
        return builder.buildFuture();
    }
    
    private static int execute(CommandContext<FabricClientCommandSource> context) {
        String community = StringArgumentType.getString(context, "community");
        String playerName = StringArgumentType.getString(context, "playerName");
        
        // Read once here and captured by the background task below.
        TierDataManager manager = GarnoLioClient.tierDataManager;
        
        // Show loading message
        class_5250 loadingMsg = TranslationManager.translate("garnolio.command.search.loading")
            .method_27661().method_27692(class_124.field_1054)
            .method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1070))
            .method_10852(class_2561.method_43470(playerName).method_27692(class_124.field_1065));
        
        // The loading line is sent right away; the command returns before any lookup finishes.
        context.getSource().sendFeedback(loadingMsg);
        
        // Each getTierFromCommunitySync call runs on EXECUTOR, so the command does not wait for
        // the lookups.
        TierDataManager.EXECUTOR.execute(() -> {
            try {
                String[] kits;
                // The community is matched case-insensitively when picking kits, but the unlowered
                // string is what gets passed to getTierFromCommunitySync and the formatting calls.
                if ("mctiers".equals(community.toLowerCase())) {
                    kits = TierDataManager.MCTIERS_KITS;
                } else if ("pvptiers".equals(community.toLowerCase())) {
                    kits = TierDataManager.PVPTIERS_KITS;
                } else if ("subtiers".equals(community.toLowerCase())) {
                    kits = TierDataManager.SUBTIERS_KITS;
                } else if ("tiertest".equals(community.toLowerCase())) {
                    kits = TierDataManager.TIERTEST_KITS;
                } else {
                    // An unrecognised community falls back to the mctiers kit list, while the
                    // typed community is still passed to the lookups.
                    kits = TierDataManager.MCTIERS_KITS;
                }
                
                // results[i] lines up with kits[i], and a null entry is later printed as unranked.
                String[] results = new String[kits.length];
                
                for (int i = 0; i < kits.length; i++) {
                    // Kits are queried one after another; an exception from any call abandons the
                    // remaining kits and goes to the catch block.
                    results[i] = manager.getTierFromCommunitySync(playerName, kits[i], community);
                }
                
                // All output lines are built and added inside this execute call rather than on the
                // EXECUTOR thread.
                class_310.method_1551().execute(() -> {
                    // Header
                    class_5250 header = TranslationManager.translate("garnolio.command.search.header")
                        .method_27661().method_27692(class_124.field_1065)
                        .method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1070))
                        .method_10852(class_2561.method_43470(playerName).method_27692(class_124.field_1054))
                        .method_10852(class_2561.method_43470(" (").method_27692(class_124.field_1080))
                        .method_10852(class_2561.method_43470(TierColors.formatCommunityName(community)).method_27692(class_124.field_1075))
                        .method_10852(class_2561.method_43470(")").method_27692(class_124.field_1080));
                    
                    // The header is added before the loop, so it always precedes the per-kit
                    // lines.
                    class_310.method_1551().field_1705.method_1743().method_1812(header);
                    
                    // Results - use TierColors to format kit names
                    for (int i = 0; i < kits.length; i++) {
                        class_5250 message = class_2561.method_43470("- ").method_27692(class_124.field_1080)
                            .method_10852(TierColors.formatKitName(kits[i], community))
                            .method_10852(class_2561.method_43470(" - ").method_27692(class_124.field_1080));
                        
                        // A non-null tier takes its style from TierColors.getTierColor for that
                        // tier string; null gets the translated unranked text instead.
                        if (results[i] != null) {
                            // Use proper tier colors
                            message.method_10852(class_2561.method_43470(results[i]).method_27692(TierColors.getTierColor(results[i])));
                        } else {
                            class_5250 unranked = TranslationManager.translate("garnolio.command.search.unranked")
                                .method_27661().method_27692(class_124.field_1063);
                            message.method_10852(unranked);
                        }
                        
                        class_310.method_1551().field_1705.method_1743().method_1812(message);
                    }
                });
                
            } catch (Exception e) {
                // Errors go through the same execute hand-off as a single line, and no per-kit
                // results are shown when any lookup throws.
                class_310.method_1551().execute(() -> {
                    class_310.method_1551().field_1705.method_1743().method_1812(
                        TranslationManager.translate("garnolio.command.search.error")
                            .method_27661().method_27692(class_124.field_1061)
                    );
                });
            }
        });
        
        // Returns 1 even if a later lookup fails, because at this point the only thing done is
        // queuing the task.
        return 1;
    }
}
