// Stand-in for Minecraft's PlayerTabOverlay (Mojang name), stubs/: the name that the tab list shows for an entry.
package net.minecraft.client.gui.components;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    public Component getName(PlayerInfo info) {
        return Component.literal(info.getProfile().getName());
    }
}
