// Stand-in for Minecraft's Player (Mojang name), stubs/: a player entity with its profile's name.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1297;
import net.minecraft.network.chat.Component;

public class Player extends class_1297 {
    private final GameProfile profile;

    public Player(GameProfile profile) {
        this.profile = profile;
    }

    public Component getName() {
        return Component.literal(profile.getName());
    }

    public Component getDisplayName() {
        return getName();
    }
}
