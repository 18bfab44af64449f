/*
 * Adds tier tags to the text that getText returns, using the same matching and layout as the name
 * label mixin. It finds the first listed player whose name appears as a whole word and gathers
 * that player's tier for the preferred kit in each selected community. Each tag is placed left or
 * right of the original text by that community's position. Any early exit or exception leaves the
 * returned text as it was.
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
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_640;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_8113.class_8123.class, priority = 1500)
public abstract class TextDisplayEntityMixin {
    
    /**
     * Injected at RETURN with cancellable set, so the original value can be read from cir and
     * replaced through setReturnValue; returning without that call keeps it.
     */
    @Inject(method = "getText", at = @At("RETURN"), cancellable = true)
    private void injectTierTagIntoTextDisplay(CallbackInfoReturnable<class_2561> cir) {
        try {
            class_2561 originalText = cir.getReturnValue();
            if (originalText == null) {
                return;
            }
            
            String rawText = originalText.getString();
            
            if (rawText == null || rawText.isBlank()) {
                return;
            }
            
            // A text that already holds a community logo character from TierColors is taken as
            // tagged and skipped, so it gets no second tag.
            if (rawText.contains("\uE100") || rawText.contains("\uE101") || 
                rawText.contains("\uE102") || rawText.contains("\uE103")) {
                return;
            }
            
            class_310 client = class_310.method_1551();
            // Without a method_1562 result there is no player collection to match against.
            if (client.method_1562() == null) {
                return;
            }
            
            // Example: "§6§lSteve" strips to "Steve"; only a § followed by one of the listed code
            // characters is removed.
            String strippedText = rawText.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim();
            
            Collection<class_640> players = client.method_1562().method_2880();
            String matchedPlayerName = null;
            
            // The first entry whose name appears in the stripped text as a whole word wins.
            for (class_640 entry : players) {
                String name = entry.method_2966().getName();
                if (name != null && !name.isEmpty()) {
                    // contains filters cheaply before a pattern is compiled for each candidate
                    // name; Pattern.quote keeps names with regex characters literal.
                    if (strippedText.contains(name) && Pattern.compile("(?<!\\w)" + Pattern.quote(name) + "(?!\\w)").matcher(strippedText).find()) {
                        matchedPlayerName = name;
                        break;
                    }
                }
            }
            
            if (matchedPlayerName == null) {
                return;
            }
            
            TierConfig config = TierConfig.getInstance();
            TierDataManager manager = GarnoLioClient.tierDataManager;
            if (manager == null) {
                return;
            }
            
            // Tags follow the fixed community order, whatever order the selection was made in.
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
                
                // Anything but the exact string "left", including null, puts the tag on the right.
                if ("left".equals(pos)) {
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
                return;
            }
            
            class_5250 newText = class_2561.method_43473();
            
            // Example: left tags [A] and right [B] give "A <original> B"; the original component
            // is appended whole and keeps its styling.
            if (hasLeft) {
                newText.method_10852(leftTags).method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1068));
            }
            
            newText.method_10852(originalText);
            
            if (hasRight) {
                newText.method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1068)).method_10852(rightTags);
            }
            
            // Only reached when at least one tag was built.
            cir.setReturnValue(newText);
            
        } catch (Exception e) {
            // Silently fail
        }
    }
}
