/*
 * Creates the shared TierDataManager when the client initializes, and registers the four tier
 * command trees each time client commands are registered. Search, position, choose and community
 * all register on the same dispatcher, so they merge under one tier literal.
 */
package com.garnolio;

import com.garnolio.commands.TierChooseCommand;
import com.garnolio.commands.TierCommunityCommand;
import com.garnolio.commands.TierPositionCommand;
import com.garnolio.commands.TierSearchCommand;
import com.garnolio.network.TierDataManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

public class GarnoLioClient implements ClientModInitializer {
    /**
     * Public and static so the command classes can reach it. It stays null until
     * onInitializeClient runs, and TierSearchCommand's suggestion code checks for that.
     */
    public static TierDataManager tierDataManager;

    @Override
    public void onInitializeClient() {
        tierDataManager = new TierDataManager();
        
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            TierSearchCommand.register(dispatcher);
            TierPositionCommand.register(dispatcher);
            TierChooseCommand.register(dispatcher);
            TierCommunityCommand.register(dispatcher);
        });
    }
}
