/*
 * Downloads a JSON array of player tier records from a fixed HTTP endpoint every five minutes on
 * one background thread. For each lowercased username it keeps the highest-weighted tier seen so
 * far. fetchTiers reads the whole response and passes it to parseAndStore, which merges it into
 * the shared concurrent map. No entry is ever removed, so a player's stored tier can only rise
 * across refreshes. The display mixins read the map through getPlayerTierInfo and turn the tier
 * string into a chat color with getTierColor. Until startPeriodicUpdate has run and the first
 * fetch succeeds, every lookup returns null.
 */
package com.garnolio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;

public class TierManager {
    private static final String API_URL = "https://tierlist.example/api/rankings";
    /**
     * Keyed by lowercased username. The scheduler thread writes it and the name hooks read it from
     * other threads, so a concurrent map is used.
     */
    private static final Map<String, PlayerTierInfo> playerTiers = new ConcurrentHashMap<>();

    /**
     * A single thread means fetches never overlap, and a fixed-rate task that overruns starts late
     * rather than running concurrently.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static class PlayerTierInfo {
        public final String tier;
        public final String kit;

        public PlayerTierInfo(String tier, String kit) {
            this.tier = tier;
            this.kit = kit;
        }
    }

    /**
     * Ranks tiers for merging: HT1 is 100, and each step down through LT5 is 10 lower, ending at
     * 10. Null and unknown strings rank 0, so any known tier replaces them.
     */
    private static int getTierWeight(String tier) {
        if (tier == null)
            return 0;
        switch (tier) {
            case "HT1":
                return 100;
            case "LT1":
                return 90;
            case "HT2":
                return 80;
            case "LT2":
                return 70;
            case "HT3":
                return 60;
            case "LT3":
                return 50;
            case "HT4":
                return 40;
            case "LT4":
                return 30;
            case "HT5":
                return 20;
            case "LT5":
                return 10;
            default:
                return 0;
        }
    }

    public static void startPeriodicUpdate() {
        // The first run starts immediately, then one every 5 minutes. Each call schedules another
        // task, so this should be called once.
        scheduler.scheduleAtFixedRate(TierManager::fetchTiers, 0, 5, TimeUnit.MINUTES);
    }

    private static void fetchTiers() {
        try {
            URL url = new URL(API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // The 10-second connect and read timeouts keep a stalled server from holding the only
            // scheduler thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            int status = conn.getResponseCode();
            // Any status other than 200 is only logged, and the map keeps its previous contents.
            if (status == HttpURLConnection.HTTP_OK) {
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    StringBuilder response = new StringBuilder();
                    String inputLine;
                    // Lines are joined with no separator, which JSON tolerates because newlines
                    // are only whitespace outside strings.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    parseAndStore(response.toString());
                }
            } else {
                GarnoLio.LOGGER.warn("Failed to fetch tiers, status code: {}", status);
            }
            conn.disconnect();
        } catch (Exception e) {
            GarnoLio.LOGGER.error("Error fetching tiers", e);
        }
    }

    private static void parseAndStore(String jsonString) {
        try {
            // If the top-level value is not an array, getAsJsonArray throws before any merge, so
            // the map is left as it was.
            @SuppressWarnings("deprecation")
            JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();

            for (JsonElement element : array) {
                // Non-object elements, and objects that lack username or tier_level or hold JSON
                // null there, are skipped silently.
                if (element.isJsonObject()) {
                    JsonObject obj = element.getAsJsonObject();

                    if (obj.has("username") && obj.has("tier_level") &&
                            !obj.get("username").isJsonNull() && !obj.get("tier_level").isJsonNull()) {

                        // The name is lowercased to match getPlayerTierInfo. If a field holds an
                        // object or array, getAsString throws and ends the whole parse, leaving
                        // the records before it already merged.
                        String username = obj.get("username").getAsString().toLowerCase();
                        String newTier = obj.get("tier_level").getAsString();

                        String newKit = "Unknown";
                        if (obj.has("kit") && !obj.get("kit").isJsonNull()) {
                            newKit = obj.get("kit").getAsString();
                        }

                        PlayerTierInfo existing = playerTiers.get(username);
                        // The entry is replaced only on a strictly higher weight. Example: a
                        // stored LT2 (70) is replaced by a new HT2 (80) together with its kit. A
                        // later HT2 for the same name is ignored, so the first kit seen wins among
                        // equal tiers.
                        if (existing == null || getTierWeight(newTier) > getTierWeight(existing.tier)) {
                            playerTiers.put(username, new PlayerTierInfo(newTier, newKit));
                        }
                    }
                }
            }
            // The count logged is the total map size, not the number of records in this response.
            GarnoLio.LOGGER.info("Successfully fetched and updated {} player tiers.", playerTiers.size());
        } catch (Exception e) {
            GarnoLio.LOGGER.error("Error parsing tier json", e);
        }
    }

    /**
     * Returns null for null or unknown names, which the mixins treat as no decoration.
     */
    public static PlayerTierInfo getPlayerTierInfo(String username) {
        if (username == null)
            return null;
        return playerTiers.get(username.toLowerCase());
    }

    /**
     * Uses the same tier strings as getTierWeight. Null and unrecognized tiers fall back to gray.
     */
    public static ChatFormatting getTierColor(String tier) {
        if (tier == null) {
            return ChatFormatting.GRAY;
        }

        switch (tier) {
            case "HT1":
                return ChatFormatting.DARK_RED;

            case "LT1":
                return ChatFormatting.RED;

            case "HT2":
                return ChatFormatting.DARK_AQUA;

            case "LT2":
                return ChatFormatting.AQUA;

            case "HT3":
                return ChatFormatting.GOLD;

            case "LT3":
                return ChatFormatting.YELLOW;

            case "HT4":
                return ChatFormatting.DARK_GREEN;

            case "LT4":
                return ChatFormatting.GREEN;

            case "HT5":
                return ChatFormatting.DARK_PURPLE;

            case "LT5":
                return ChatFormatting.LIGHT_PURPLE;

            default:
                return ChatFormatting.GRAY;
        }
    }
}
