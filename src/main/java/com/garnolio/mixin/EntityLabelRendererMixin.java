/*
 * Rewrites the label text handed to renderLabelIfPresent when it names a player from the
 * collection that method_2880 returns. It surrounds the text with that player's tier tags for the
 * preferred kit, one for each selected community that has a tier. Each tag goes left or right of
 * the original component by its community's position setting. When there is nothing to add, or
 * anything throws, the text passes through unchanged.
 */
package com.garnolio.mixin;

import com.garnolio.GarnoLioClient;
import com.garnolio.config.TierConfig;
import com.garnolio.network.TierDataManager;
import com.garnolio.util.TierColors;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_640;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = class_897.class, priority = 1500)
public abstract class EntityLabelRendererMixin<T extends class_1297> {
    
    /**
     * With argsOnly at HEAD and ordinal 0, the returned value replaces the first class_2561
     * parameter before the method body runs, so the rest of renderLabelIfPresent draws the tagged
     * text.
     */
    @ModifyVariable(method = "renderLabelIfPresent", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private class_2561 interceptLabelText(class_2561 originalText) {
        try {
            if (originalText == null) {
                return null;
            }
            
            String rawText = originalText.getString();
            
            if (rawText == null || rawText.isBlank()) {
                return originalText;
            }
            
            // Text holding any of the four community logo characters from TierColors already
            // carries a tag, so it is returned as is and gets no second tag.
            if (rawText.contains("\uE100") || rawText.contains("\uE101") || 
                rawText.contains("\uE102") || rawText.contains("\uE103")) {
                return originalText;
            }
            
            class_310 client = class_310.method_1551();
            if (client.method_1562() == null) {
                return originalText;
            }
            
            // Drops § formatting codes so names can be found: "§aSteve§r" becomes "Steve".
            String strippedText = rawText.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim();
            
            Collection<class_640> players = client.method_1562().method_2880();
            String matchedPlayerName = null;
            
            // The first entry whose name occurs in the stripped text as a whole word, not as part of
            // a longer name, is used, and the rest are skipped.
            for (class_640 entry : players) {
                String name = entry.method_2966().getName();
                if (name != null && !name.isEmpty()) {
                    // The cheap contains check runs before any regex is built; with the
                    // lookarounds, name "Ste" fails on "Steve" while "Steve" matches "[VIP]
                    // Steve".
                    if (strippedText.contains(name) && Pattern.compile("(?<!\\w)" + Pattern.quote(name) + "(?!\\w)").matcher(strippedText).find()) {
                        matchedPlayerName = name;
                        break;
                    }
                }
            }
            
            if (matchedPlayerName == null) {
                return originalText;
            }
            
            TierConfig config = TierConfig.getInstance();
            TierDataManager manager = GarnoLioClient.tierDataManager;
            if (manager == null) {
                return originalText;
            }
            
            // Only selected communities come back, in the fixed order, so the tags on each side
            // follow that order and not the order of selection.
            List<String> communities = config.getCommunitiesInOrder();
            String kit = config.getPreferredKit();
            
            class_5250 leftTags = class_2561.method_43473();
            class_5250 rightTags = class_2561.method_43473();
            boolean hasLeft = false;
            boolean hasRight = false;
            
            for (String comm : communities) {
                String tier = manager.getTierFromCommunity(matchedPlayerName, kit, comm);
                if (tier == null) continue;
                
                String pos = config.getCommunityPosition(comm);
                class_5250 tag = TierColors.createFullTierTag(kit, tier, comm);
                
                // Only an exact "left" goes left; "right", null and any other value fall to the
                // right.
                if ("left".equals(pos)) {
                    // The separator is added before every tag but the first on each side.
                    if (hasLeft) leftTags.method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1068));
                    leftTags.method_10852(tag);
                    hasLeft = true;
                } else {
                    if (hasRight) rightTags.method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1068));
                    rightTags.method_10852(tag);
                    hasRight = true;
                }
            }
            
            if (!hasLeft && !hasRight) {
                return originalText;
            }
            
            class_5250 newText = class_2561.method_43473();
            
            // Example: left tags [A] and right tags [B, C] give "A <original> B C", with one
            // spaced separator on each side that has tags.
            if (hasLeft) {
                newText.method_10852(leftTags).method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1068));
            }
            
            newText.method_10852(originalText);
            
            if (hasRight) {
                newText.method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1068)).method_10852(rightTags);
            }
            
            return newText;
                
        } catch (Exception e) {
            return originalText;
        }
    }
}
