// Stand-in for Minecraft's PlayerInfo (Mojang name), stubs/. In the game it is one class with class_640; here it
// extends that twin.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_640;

public class PlayerInfo extends class_640 {
    public PlayerInfo(GameProfile profile) {
        super(profile);
    }

    public GameProfile getProfile() {
        return method_2966();
    }
}
