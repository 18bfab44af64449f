/*
 * Mixin into the tab-list overlay that decorates each listed player's name the same way as the
 * display-name mixin: kit icon, colored tier, then the name the overlay produced. The lookup name
 * comes from the entry's game profile through Compat, which tries both known profile accessors.
 */
package com.garnolio.mixin;

import com.garnolio.TierManager;
import com.garnolio.util.Compat;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTabOverlay.class)
public abstract class PlayerListHudMixin {

    /**
     * This is the same kit-to-icon table as in PlayerEntityMixin, and both copies must be edited
     * together to keep chat and tab-list icons consistent.
     */
    private String getKitIcon(String kitName) {
        if (kitName == null)
            return "";
        switch (kitName) {
            case "NethOP":
                return "\uEE01";

            case "Elitra":
                return "\uEE02";

            case "Beast":
                return "\uEE03";

            case "Axe":
                return "\uEE04";

            case "Crystal":
                return "\uEE05";

            case "DiaPot":
                return "\uEE06";

            default:
                return "";
        }
    }

    @Inject(method = "getName", at = @At("RETURN"), cancellable = true)
    private void onGetPlayerName(PlayerInfo entry, CallbackInfoReturnable<Component> cir) {
        // If Compat returns null, getPlayerTierInfo also returns null, so the entry is left
        // undecorated.
        String pName = Compat.getProfileName(entry.getProfile());
        TierManager.PlayerTierInfo info = TierManager.getPlayerTierInfo(pName);

        if (info != null) {
            Component original = cir.getReturnValue();
            ChatFormatting tColor = TierManager.getTierColor(info.tier);

            String icon = getKitIcon(info.kit);

            // Example: kit Crystal at HT1 renders as a white icon, then dark red "HT1 ", then an
            // empty white literal that adds no characters, then the original tab name.
            MutableComponent newName = Compat.literal(icon + " ")
                    .withStyle(ChatFormatting.WHITE)
                    .append(Compat.literal(info.tier + " ").withStyle(tColor))
                    .append(Compat.literal("").withStyle(ChatFormatting.WHITE))
                    .append(original);

            cir.setReturnValue(newName);
        }
    }
}
