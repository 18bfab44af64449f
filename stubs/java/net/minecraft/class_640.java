// Stand-in for Minecraft's PlayerListEntry (intermediary class_640), stubs/: one entry of the client's player list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }
}
