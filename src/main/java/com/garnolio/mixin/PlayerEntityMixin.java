/*
 * Mixin into Player that runs after getDisplayName returns. When TierManager holds a record for
 * the player, it prefixes the returned name with a kit icon and the tier in its tier color.
 * Players without a record keep the name unchanged.
 */
package com.garnolio.mixin;

import com.garnolio.TierManager;
import com.garnolio.util.Compat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerEntityMixin {

    /**
     * Maps known kit names to private-use-area characters, which have no standard glyph and rely
     * on a font supplying one. Any other kit, including the default "Unknown", yields an empty
     * string, leaving only a leading space.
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

    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void onGetDisplayName(CallbackInfoReturnable<Component> cir) {
        // The cast through Object is needed because the mixin class is not a Player subtype at
        // compile time. At runtime this is the Player instance.
        Player player = (Player) (Object) this;
        String pName = player.getName().getString();
        TierManager.PlayerTierInfo info = TierManager.getPlayerTierInfo(pName);

        if (info != null) {
            Component original = cir.getReturnValue();
            String icon = getKitIcon(info.kit);
            ChatFormatting tColor = TierManager.getTierColor(info.tier);

            // Example: kit Axe at tier LT3 gives a white icon and space, then yellow "LT3 ", then
            // the original name.
            MutableComponent newName = Compat.literal(icon + " ").withStyle(ChatFormatting.WHITE)
                    .append(Compat.literal(info.tier + " ").withStyle(tColor))
                    .append(original);
            cir.setReturnValue(newName);
        }
    }
}
