/*
 * Client entry point that logs a startup message when the client initializes and then starts
 * TierManager's repeating tier download.
 */
package com.garnolio;

import net.fabricmc.api.ClientModInitializer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GarnoLio implements ClientModInitializer {
	public static final String MOD_ID = "garnolio";
	public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

	@Override
	public void onInitializeClient() {
		LOGGER.info("GarnoLio baslatiliyor (Client)..." );
		TierManager.startPeriodicUpdate();
	}
}
