/*
 * Looks up players' ranked tiers per kit from four tier-list communities over HTTP and turns each
 * community's JSON into short tier strings such as "HT1" or "RLT2". The public non-blocking
 * getters read a timed tier cache. On a miss or expiry they queue a background fetch on the shared
 * worker pool, so a first call usually returns null and later calls return the cached result. The
 * blocking Sync paths resolve the name to a UUID, which is cached, and fetch the community
 * profile, which is cached for an hour. They then build the tier string and store it in the tier
 * cache for thirty minutes. getTierValue and compareTiers rank tier strings numerically, and
 * getBestTier and getBestTierSync use them to pick a player's strongest kit in the active
 * community.
 */
package com.garnolio.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garnolio.config.TierConfig;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TierDataManager {

    // API base URLs, Base64-encoded
    private static final String ENCODED_MCTIERS_PROFILE_API_URL = "aHR0cHM6Ly9tY3RpZXJzLmNvbS9hcGkvdjIvcHJvZmlsZQ==";
    private static final String ENCODED_PVPTIERS_PROFILE_API_URL = "aHR0cHM6Ly9wdnB0aWVycy5jb20vYXBpL3Byb2ZpbGU=";
    private static final String ENCODED_SUBTIERS_PROFILE_API_URL = "aHR0cHM6Ly9zdWJ0aWVycy5uZXQvYXBpL3Byb2ZpbGUvdXVpZA==";
    private static final String ENCODED_MOJANG_UUID_API_URL = "aHR0cHM6Ly9hcGkubW9qYW5nLmNvbS91c2Vycy9wcm9maWxlcy9taW5lY3JhZnQv";
    
    private static final Gson GSON = new Gson();
    /**
     * Both timeouts are in milliseconds and apply to each connection, so one lookup can block for
     * several seconds when a service is slow, and the Sync methods pass that wait on to their
     * calling thread.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 3000;
    
    // Thread pool for async operations
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(24, r -> {
        Thread t = new Thread(r, "GarnoLio-Worker");
        t.setDaemon(true);
        return t;
    });
    
    /**
     * Only the SubTiers fetch path writes here, so getAllPlayersInKit sees nothing for kits of
     * other communities.
     */
    private Map<String, Map<String, String>> kitTiers = new ConcurrentHashMap<>(); // kitName -> (playerName -> tier)
    /**
     * Keyed by lower-cased name. Only successful lookups are stored, so an unknown name is queried
     * again on every fetch.
     */
    private Map<String, String> uuidCache = new ConcurrentHashMap<>(); // playerName -> uuid
    /**
     * Keys carry a community prefix ("tiertest:", "pvptiers:", "subtiers:"), except MCTiers
     * profiles, which are keyed by the bare dashed UUID.
     */
    private Map<String, CachedProfile> profileCache = new ConcurrentHashMap<>(); // cache key -> profile json
    private static final long PROFILE_CACHE_TTL = 3600000; // 1 hour
    /**
     * Keys join the lower-cased player name, the community and the kit as passed in, e.g.
     * "steve:mctiers:sword". Kit case is not normalised, so "Sword" and "sword" are separate
     * entries.
     */
    private Map<String, CachedTier> tierCache = new ConcurrentHashMap<>(); // playerName:community:kit -> CachedTier
    private static final long TIER_CACHE_TTL = 1800000; // 30 minutes
    /**
     * Holds tier-cache keys, not bare player names, while a background fetch for that key is
     * queued or running, so repeated getter calls don't queue duplicate fetches.
     */
    private Set<String> loadingPlayers = ConcurrentHashMap.newKeySet(); // Track players currently being loaded
    private Set<String> failedPlayers = ConcurrentHashMap.newKeySet(); // Players that failed to load
    private static final long FAILED_RETRY_TTL = 60000; // 1 minute
    private Map<String, Long> failedPlayerTimestamps = new ConcurrentHashMap<>();
    
    /**
     * A tier result with its creation time. It stays readable after expiry, which lets the async
     * getters return the stale value while a refresh runs.
     */
    private static class CachedTier {
        String tier; // null means "unranked/checked"
        long timestamp;
        
        CachedTier(String tier) {
            this.tier = tier;
            this.timestamp = System.currentTimeMillis();
        }
        
        /**
         * The comparison is strictly greater, so an entry exactly 1800000 ms old still counts as
         * fresh.
         */
        boolean isExpired() {
            return System.currentTimeMillis() - timestamp > TIER_CACHE_TTL;
        }
    }
    
    /**
     * Profile JSON with its fetch time. It lasts twice as long as a tier entry, so a tier refresh
     * within the hour reparses the cached profile without a network call.
     */
    private static class CachedProfile {
        JsonObject profile;
        long timestamp;

        CachedProfile(JsonObject profile) {
            this.profile = profile;
            this.timestamp = System.currentTimeMillis();
        }
        
        boolean isExpired() {
            return System.currentTimeMillis() - timestamp > PROFILE_CACHE_TTL;
        }
    }
    
    // MCTiers kits
    public static final String[] MCTIERS_KITS = {
        "nethpot", "pot", "sword", "axe", "mace", "vanilla", "uhc", "smp"
    };
    
    // PvPTiers kits
    public static final String[] PVPTIERS_KITS = {
        "nethpot", "pot", "sword", "axe", "mace", "crystal", "uhc", "smp"
    };

    // SubTiers kits
    public static final String[] SUBTIERS_KITS = {
        "minecart", "diamondvanilla", "debuff", "elytra", "speed", "creeper",
        "manhunt", "diamondsmp", "bow", "bed", "ogvanilla", "trident"
    };

    // TierTest kits (pvptierlist.xyz)
    public static final String[] TIERTEST_KITS = {
        "nethpot", "pot", "sword", "axe", "smp"
    };

    // Communities that can be selected as display source
    public static final String[] COMMUNITIES = {
        "mctiers", "pvptiers", "subtiers", "tiertest"
    };

    private static final String TIERTEST_PROFILE_API_URL = "https://pvptierlist.xyz/api/profile/";
    
    /**
     * Returns the kit list for the currently selected community.
     * Use this wherever iterating kits so that switching communities
     * automatically picks up the right kit set.
     */
    public static String[] getActiveKits() {
        // Any community other than the three named here, including null, falls back to the MCTiers
        // kit list.
        String community = TierConfig.getInstance().getCommunity();
        if ("subtiers".equals(community)) return SUBTIERS_KITS;
        if ("tiertest".equals(community)) return TIERTEST_KITS;
        if ("pvptiers".equals(community)) return PVPTIERS_KITS;
        return MCTIERS_KITS;
    }
    
    /**
     * Warms the tier cache by calling the non-blocking getter for the preferred kit in each
     * configured community, which queues a background fetch on a miss; the returned tiers are
     * discarded.
     */
    public void preload(String playerName) {
        if (playerName == null || playerName.isBlank()) return;
        
        TierConfig config = TierConfig.getInstance();
        
        List<String> communities = config.getCommunitiesInOrder();
        
        String kit = config.getPreferredKit();

        // Trigger a fetch of the preferred kit from every configured community
        for (String community : communities) {
            // A null entry in the community list throws from toLowerCase inside
            // getTierFromCommunity and skips the communities after it.
            getTierFromCommunity(playerName, kit, community);
        }
    }
    
    // Decode URLs at runtime
    private String getMCTiersProfileApiUrl() {
        // Decoded on every call; the result is the base URL that the profile path is appended to.
        return new String(Base64.getDecoder().decode(ENCODED_MCTIERS_PROFILE_API_URL), StandardCharsets.UTF_8);
    }
    
    private String getPvPTiersProfileApiUrl() {
        return new String(Base64.getDecoder().decode(ENCODED_PVPTIERS_PROFILE_API_URL), StandardCharsets.UTF_8);
    }
    
    private String getMojangUuidApiUrl() {
        return new String(Base64.getDecoder().decode(ENCODED_MOJANG_UUID_API_URL), StandardCharsets.UTF_8);
    }

    // ─── TierTest (pvptierlist.xyz) ────────────────────────────────────────

    private JsonObject getTierTestProfile(String playerName) {
        String cacheKey = "tiertest:" + playerName.toLowerCase();
        CachedProfile cached = profileCache.get(cacheKey);
        if (cached != null && !cached.isExpired()) return cached.profile;

        try {
            // The identifier is appended to the base URL without URL-encoding.
            URL url = new URL(TIERTEST_PROFILE_API_URL + playerName);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("User-Agent", "GarnoLio-Mod/1.0");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JsonObject profile = GSON.fromJson(
                    new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8),
                    JsonObject.class
                );
                // Disconnect comes after fromJson has read the body, so the stream is consumed
                // before the connection is released.
                conn.disconnect();
                profileCache.put(cacheKey, new CachedProfile(profile));
                return profile;
            }
            conn.disconnect();
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Input is lower-cased first. Only these five kits exist for TierTest, and any other kit gives
     * null, so getTierFromTierTestSync returns null without a request.
     */
    private String convertKitNameForTierTest(String kit) {
        switch (kit.toLowerCase()) {
            case "nethpot": return "nethpot";
            case "pot":     return "pot";
            case "sword":   return "sword";
            case "axe":     return "axe";
            case "smp":     return "smp";
            default:        return null;
        }
    }

    private String parseTierTestTierString(String rawTier) {
        // Returns the raw tier string exactly as returned by the API
        // Returns null if the player is unranked ("Unranked") or the value is empty
        if (rawTier == null || rawTier.equalsIgnoreCase("Unranked") || rawTier.isEmpty()) return null;
        return rawTier;
    }

    /**
     * Blocking TierTest lookup. Unlike the other communities it reads each kit as a plain string
     * under "kits". It caches the parsed result even when that is null, so an "Unranked" kit is
     * remembered for thirty minutes, while a missing profile or kit is not cached.
     */
    private String getTierFromTierTestSync(String playerName, String kit) {
        try {
            String tiertestKit = convertKitNameForTierTest(kit);
            if (tiertestKit == null) return null;

            // Prefer the UUID, fall back to the plain name
            String uuid = getPlayerUUID(playerName);
            // When the UUID lookup fails the name itself is used, so one player's profile can be
            // cached under both a UUID key and a name key.
            String identifier = uuid != null ? uuid : playerName;
            JsonObject profile = getTierTestProfile(identifier);
            if (profile == null || !profile.has("kits")) return null;

            JsonObject kits = profile.getAsJsonObject("kits");
            if (!kits.has(tiertestKit)) return null;

            // getAsString throws for a nested object or array, and the catch turns that into null.
            String rawTier = kits.get(tiertestKit).getAsString();
            String tierString = parseTierTestTierString(rawTier);
            String cacheKey = playerName.toLowerCase() + ":tiertest:" + kit;
            tierCache.put(cacheKey, new CachedTier(tierString));
            return tierString;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Non-blocking. A fresh cache entry is returned directly. Otherwise a background Sync fetch is
     * queued unless one is already in flight for this key, and the stale tier, or null, is
     * returned at once.
     */
    private String getTierFromTierTest(String playerName, String kit) {
        String cacheKey = playerName.toLowerCase() + ":tiertest:" + kit;
        CachedTier cached = tierCache.get(cacheKey);
        if (cached != null && !cached.isExpired()) return cached.tier;

        if (!loadingPlayers.contains(cacheKey)) {
            loadingPlayers.add(cacheKey);
            CompletableFuture.runAsync(() -> {
                try {
                    getTierFromTierTestSync(playerName, kit);
                } finally {
                    // Removal sits in finally so the key cannot stay in loadingPlayers after a
                    // throwing fetch, which would block every later refresh of that key.
                    loadingPlayers.remove(cacheKey);
                }
            }, EXECUTOR);
        }
        return cached != null ? cached.tier : null;
    }
    // ───────────────────────────────────────────────────────────────────────
    
    private String getSubTiersProfileApiUrl() {
        return new String(Base64.getDecoder().decode(ENCODED_SUBTIERS_PROFILE_API_URL), StandardCharsets.UTF_8);
    }
    
    /**
     * Nothing is loaded up front; tiers are fetched lazily by the getters.
     */
    public void refreshData() {
        // No-op - we fetch data on-demand
    }
    
    /**
     * Resolves a name to a dashed UUID with a GET to the URL from getMojangUuidApiUrl plus the raw
     * name, caching per lower-cased name. A non-200 status, a missing "id" or any exception gives
     * null.
     */
    private String getPlayerUUID(String username) {
        if (uuidCache.containsKey(username.toLowerCase())) {
            return uuidCache.get(username.toLowerCase());
        }
        
        try {
            URL url = new URL(getMojangUuidApiUrl() + username);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JsonObject response = GSON.fromJson(new InputStreamReader(conn.getInputStream()), JsonObject.class);
                conn.disconnect();
                if (response.has("id")) {
                    String uuid = response.get("id").getAsString();
                    // Format UUID with dashes
                    String formattedUuid = uuid.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
                    uuidCache.put(username.toLowerCase(), formattedUuid);
                    return formattedUuid;
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            // Player not found or API error
        }
        
        return null;
    }
    
    /**
     * Requests the base URL plus "/" plus the dashed UUID and caches the result under that UUID
     * for an hour. Failures return null uncached.
     */
    private JsonObject getMCTiersProfile(String uuid) {
        CachedProfile cached = profileCache.get(uuid);
        if (cached != null && !cached.isExpired()) {
            return cached.profile;
        }
        
        try {
            URL url = new URL(getMCTiersProfileApiUrl() + "/" + uuid);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JsonObject profile = GSON.fromJson(new InputStreamReader(conn.getInputStream()), JsonObject.class);
                conn.disconnect();
                
                // Cache the profile
                profileCache.put(uuid, new CachedProfile(profile));
                
                return profile;
            }
            conn.disconnect();
        } catch (Exception e) {
            // Player profile not found
        }
        
        return null;
    }
    
    /**
     * Maps internal kit names to MCTiers ranking keys. Only nethpot is renamed, and an unknown kit
     * gives null, so the Sync lookup stops before any request.
     */
    private String convertKitNameForMCTiers(String kit) {
        switch (kit) {
            case "nethpot": return "nethop";
            case "pot": return "pot";
            case "sword": return "sword";
            case "axe": return "axe";
            case "mace": return "mace";
            case "vanilla": return "vanilla";
            case "uhc": return "uhc";
            case "smp": return "smp";
            default: return null;
        }
    }
    
    /**
     * An unknown kit passes through unchanged, so any kit name is tried against the PvPTiers
     * rankings.
     */
    private String convertKitNameForPvPTiers(String kit) {
        switch (kit) {
            case "nethpot": return "neth_pot";
            case "pot": return "pot";
            case "sword": return "sword";
            case "axe": return "axe";
            case "mace": return "mace";
            case "crystal": return "crystal";
            case "uhc": return "uhc";
            case "smp": return "smp";
            default: return kit;
        }
    }
    
    /**
     * Unknown kits pass through unchanged here too; three internal names are renamed to the
     * service's keys.
     */
    private String convertKitNameForSubTiers(String kit) {
        switch (kit) {
            case "minecart": return "minecart";
            case "diamondvanilla": return "dia_crystal";
            case "debuff": return "debuff";
            case "elytra": return "elytra";
            case "speed": return "speed";
            case "creeper": return "creeper";
            case "manhunt": return "manhunt";
            case "diamondsmp": return "dia_smp";
            case "bow": return "bow";
            case "bed": return "bed";
            case "ogvanilla": return "og_vanilla";
            case "trident": return "trident";
            default: return kit;
        }
    }
    
    /**
     * Reverses the nethpot renaming done by convertKitNameForMCTiers.
     */
    private String convertMCTiersKitToInternal(String mctierKit) {
        // Convert MCTiers naming to internal naming
        if ("nethop".equals(mctierKit)) return "nethpot";
        return mctierKit;
    }
    
    /**
     * Get a player's tier for a specific kit from the currently selected community
     * @return Tier string like "HT1", "LT2", "RHT1" or null if not found
     */
    public String getTier(String playerName, String kit) {
        // The community is read from config at call time and decides both the service and the
        // cache key used.
        String community = TierConfig.getInstance().getCommunity();
        return getTierFromCommunity(playerName, kit, community);
    }

    /**
     * Get a player's tier for a specific kit from a specific community
     */
    public String getTierFromCommunity(String playerName, String kit, String community) {
        // Community matching ignores case. An unknown community returns null and queues nothing,
        // and a null community throws NullPointerException.
        if ("mctiers".equals(community.toLowerCase())) {
            return getTierFromMCTiers(playerName, kit);
        } else if ("pvptiers".equals(community.toLowerCase())) {
            return getTierFromPvPTiers(playerName, kit);
        } else if ("subtiers".equals(community.toLowerCase())) {
            return getTierFromSubTiers(playerName, kit);
        } else if ("tiertest".equals(community.toLowerCase())) {
            return getTierFromTierTest(playerName, kit);
        }
        return null;
    }

    /**
     * Blocking version of getTierFromCommunity - performs network requests on the calling thread.
     * Returns the tier string or null if not found/unranked.
     */
    public String getTierFromCommunitySync(String playerName, String kit, String community) {
        // Each branch blocks on a cache miss for the UUID lookup and profile fetch, but still
        // reuses both caches and refreshes the tier cache.
        if ("mctiers".equals(community.toLowerCase())) {
            return getTierFromMCTiersSync(playerName, kit);
        } else if ("pvptiers".equals(community.toLowerCase())) {
            return getTierFromPvPTiersSync(playerName, kit);
        } else if ("subtiers".equals(community.toLowerCase())) {
            return getTierFromSubTiersSync(playerName, kit);
        } else if ("tiertest".equals(community.toLowerCase())) {
            return getTierFromTierTestSync(playerName, kit);
        }
        return null;
    }

    /**
     * Builds the tier string from rankings under the converted kit: "tier" is the number, "pos" 0
     * means HT and any other value LT, and "retired" true adds an "R" prefix. For tier 2, pos 1
     * and retired true the result is "RLT2"; without "pos" it is just "R2", or "2" when not
     * retired.
     */
    private String getTierFromMCTiersSync(String playerName, String kit) {
        try {
            String mctierKit = convertKitNameForMCTiers(kit);
            if (mctierKit == null) return null;

            String uuid = getPlayerUUID(playerName);
            if (uuid == null) return null;

            JsonObject profile = getMCTiersProfile(uuid);
            // A missing profile, rankings or kit entry returns null without caching a tier, so the
            // next getter call fetches again, though the profile itself stays cached.
            if (profile == null || !profile.has("rankings")) return null;

            JsonObject rankings = profile.getAsJsonObject("rankings");
            if (!rankings.has(mctierKit)) return null;

            JsonObject kitData = rankings.getAsJsonObject(mctierKit);
            if (!kitData.has("tier")) return null;

            int tierNum = kitData.get("tier").getAsInt();
            // A missing "retired" field counts as not retired.
            boolean isRetired = kitData.has("retired") && kitData.get("retired").getAsBoolean();

            String tierString;
            if (kitData.has("pos")) {
                int pos = kitData.get("pos").getAsInt();
                String division = (pos == 0) ? "HT" : "LT";
                String retiredPrefix = isRetired ? "R" : "";
                tierString = retiredPrefix + division + tierNum;
            } else {
                String retiredPrefix = isRetired ? "R" : "";
                tierString = retiredPrefix + tierNum;
            }

            // persist to cache for quick subsequent lookups
            String cacheKey = playerName.toLowerCase() + ":mctiers:" + kit;
            // Only a successfully built string is cached, so tier entries from this path are never
            // null.
            tierCache.put(cacheKey, new CachedTier(tierString));
            return tierString;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same JSON shape and string rules as the MCTiers path, applied to the PvPTiers profile.
     */
    private String getTierFromPvPTiersSync(String playerName, String kit) {
        try {
            String pvptierKit = convertKitNameForPvPTiers(kit);
            if (pvptierKit == null) return null;

            String uuid = getPlayerUUID(playerName);
            if (uuid == null) return null;

            JsonObject profile = getPvPTiersProfile(uuid);
            if (profile == null || !profile.has("rankings")) return null;

            JsonObject rankings = profile.getAsJsonObject("rankings");
            if (!rankings.has(pvptierKit)) return null;

            JsonObject kitData = rankings.getAsJsonObject(pvptierKit);
            if (!kitData.has("tier")) return null;

            int tierNum = kitData.get("tier").getAsInt();
            boolean isRetired = kitData.has("retired") && kitData.get("retired").getAsBoolean();

            String tierString;
            if (kitData.has("pos")) {
                int pos = kitData.get("pos").getAsInt();
                String division = (pos == 0) ? "HT" : "LT";
                String retiredPrefix = isRetired ? "R" : "";
                tierString = retiredPrefix + division + tierNum;
            } else {
                String retiredPrefix = isRetired ? "R" : "";
                tierString = retiredPrefix + tierNum;
            }

            String cacheKey = playerName.toLowerCase() + ":pvptiers:" + kit;
            tierCache.put(cacheKey, new CachedTier(tierString));
            return tierString;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * SubTiers variant. It converts the kit only after the profile fetch, and besides tierCache it
     * records the result in kitTiers under the kit and player name as given.
     */
    private String getTierFromSubTiersSync(String playerName, String kit) {
        try {
            String uuid = getPlayerUUID(playerName);
            if (uuid == null) return null;

            JsonObject profile = getSubTiersProfile(uuid);
            if (profile == null || !profile.has("rankings")) return null;

            String subtierKit = convertKitNameForSubTiers(kit);
            JsonObject rankings = profile.getAsJsonObject("rankings");
            if (!rankings.has(subtierKit)) return null;

            JsonObject kitData = rankings.getAsJsonObject(subtierKit);
            if (!kitData.has("tier")) return null;

            int tierNum = kitData.get("tier").getAsInt();
            boolean isRetired = kitData.has("retired") && kitData.get("retired").getAsBoolean();

            String tierString;
            if (kitData.has("pos")) {
                int pos = kitData.get("pos").getAsInt();
                String division = (pos == 0) ? "HT" : "LT";
                String retiredPrefix = isRetired ? "R" : "";
                tierString = retiredPrefix + division + tierNum;
            } else {
                String retiredPrefix = isRetired ? "R" : "";
                tierString = retiredPrefix + tierNum;
            }

            String cacheKey = playerName.toLowerCase() + ":subtiers:" + kit;
            tierCache.put(cacheKey, new CachedTier(tierString));
            // computeIfAbsent creates the per-kit map once. A later fetch for the same player
            // replaces the earlier tier.
            kitTiers.computeIfAbsent(kit, k -> new ConcurrentHashMap<>()).put(playerName, tierString);
            return tierString;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Same caching pattern as getTierFromTierTest, for MCTiers keys.
     */
    private String getTierFromMCTiers(String playerName, String kit) {
        String cacheKey = playerName.toLowerCase() + ":mctiers:" + kit;
        
        CachedTier cached = tierCache.get(cacheKey);
        if (cached != null && !cached.isExpired()) {
            return cached.tier; // Returns null if unranked, or tier string if found
        }
        
        // Not in cache, trigger async load if not already loading
        if (!loadingPlayers.contains(cacheKey)) {
            loadingPlayers.add(cacheKey);
            
            CompletableFuture.runAsync(() -> {
                try {
                    getTierFromMCTiersSync(playerName, kit);
                } finally {
                    loadingPlayers.remove(cacheKey);
                }
            }, EXECUTOR);
        }
        
        // When the entry had expired, the old tier is returned while the refresh runs. On a first
        // miss the result is null until the background fetch fills the cache.
        return cached != null ? cached.tier : null;
    }
    
    private JsonObject getPvPTiersProfile(String uuid) {
        String cacheKey = "pvptiers:" + uuid;
        CachedProfile cached = profileCache.get(cacheKey);
        if (cached != null && !cached.isExpired()) {
            return cached.profile;
        }
        
        try {
            // The request uses the UUID without dashes, while the cache key keeps the dashed form.
            String uuidWithoutDashes = uuid.replace("-", "");
            URL url = new URL(getPvPTiersProfileApiUrl() + "/" + uuidWithoutDashes);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JsonObject profile = GSON.fromJson(new InputStreamReader(conn.getInputStream()), JsonObject.class);
                conn.disconnect();
                
                profileCache.put(cacheKey, new CachedProfile(profile));
                
                return profile;
            }
            conn.disconnect();
        } catch (Exception e) {
            // Player not found
        }
        
        return null;
    }
    
    private String getTierFromPvPTiers(String playerName, String kit) {
        String cacheKey = playerName.toLowerCase() + ":pvptiers:" + kit;
        
        CachedTier cached = tierCache.get(cacheKey);
        if (cached != null && !cached.isExpired()) {
            return cached.tier;
        }
        
        if (!loadingPlayers.contains(cacheKey)) {
            loadingPlayers.add(cacheKey);
            
            CompletableFuture.runAsync(() -> {
                try {
                    getTierFromPvPTiersSync(playerName, kit);
                } finally {
                    loadingPlayers.remove(cacheKey);
                }
            }, EXECUTOR);
        }
        
        return cached != null ? cached.tier : null;
    }

    private JsonObject getSubTiersProfile(String uuid) {
        String cacheKey = "subtiers:" + uuid;
        CachedProfile cached = profileCache.get(cacheKey);
        if (cached != null && !cached.isExpired()) {
            return cached.profile;
        }

        try {
            // Ensure UUID has no dashes
            String cleanUuid = uuid.replace("-", "");
            // The API template is: .../api/profile/uuid
            // We replace "uuid" with the actual UUID
            String baseUrl = getSubTiersProfileApiUrl();
            // Every "/uuid" occurrence in the decoded base URL is replaced. If there is none, the
            // request goes to the base URL unchanged.
            String fullUrl = baseUrl.replace("/uuid", "/" + cleanUuid);
            
            URL url = new URL(fullUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JsonObject profile = GSON.fromJson(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
                conn.disconnect();
                
                profileCache.put(cacheKey, new CachedProfile(profile));
                return profile;
            }
            conn.disconnect();
        } catch (Exception e) {
            // Ignore
        }
        
        return null;
    }
    
    /**
     * Same non-blocking pattern as the other communities, for SubTiers keys.
     */
    private String getTierFromSubTiers(String playerName, String kit) {
        String cacheKey = playerName.toLowerCase() + ":subtiers:" + kit;
        
        CachedTier cached = tierCache.get(cacheKey);
        if (cached != null && !cached.isExpired()) {
            return cached.tier;
        }
        
        if (!loadingPlayers.contains(cacheKey)) {
            loadingPlayers.add(cacheKey);
            
            CompletableFuture.runAsync(() -> {
                try {
                    getTierFromSubTiersSync(playerName, kit);
                } finally {
                    loadingPlayers.remove(cacheKey);
                }
            }, EXECUTOR);
        }
        
        return cached != null ? cached.tier : null;
    }
    
    /**
     * Get all tiers for a player across all kits
     */
    public Map<String, String> getAllTiers(String playerName) {
        // Only kits with a known tier are added. On a cold cache this returns an empty map while
        // background fetches are queued for every active kit.
        Map<String, String> allTiers = new HashMap<>();
        
        for (String kit : getActiveKits()) {
            String tier = getTier(playerName, kit);
            if (tier != null) {
                allTiers.put(kit, tier);
            }
        }
        
        return allTiers;
    }
    
    /**
     * Check if a player has any tiers
     */
    public boolean hasAnyTier(String playerName) {
        // Stops at the first kit with a tier, so later kits are neither read nor queued for
        // fetching once one is found.
        for (String kit : getActiveKits()) {
            if (getTier(playerName, kit) != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Get all players in a specific kit
     */
    public Map<String, String> getAllPlayersInKit(String kit) {
        // Returns the live inner map, or null when no SubTiers fetch has stored this kit yet.
        return kitTiers.get(kit);
    }
    
    /**
     * Convert tier string (e.g., "HT1", "LT2", "RHT1") to a numeric value for ranking.
     * Lower values = better tier (HT1 = 1 is the best).
     * Valid tiers HT1–HT5 and LT1–LT5 all map within 1–10 range.
     * Returns Integer.MAX_VALUE for unranked/unknown tiers (always loses in comparison).
     */
    public static int getTierValue(String tier) {
        if (tier == null || tier.isEmpty()) return Integer.MAX_VALUE;
        
        // Upper-casing makes "ht1" and "HT1" rank alike.
        String normalizedTier = tier.toUpperCase();
        boolean isRetired = normalizedTier.startsWith("R");
        // Any leading R is stripped, so "R" alone leaves an empty remainder that fails to parse
        // and returns Integer.MAX_VALUE.
        if (isRetired) normalizedTier = normalizedTier.substring(1);
        
        int tierNum = 0;
        boolean isHighTier = false;
        
        if (normalizedTier.startsWith("HT")) {
            isHighTier = true;
            try { tierNum = Integer.parseInt(normalizedTier.substring(2)); } 
            catch (NumberFormatException e) { return Integer.MAX_VALUE; }
        } else if (normalizedTier.startsWith("LT")) {
            isHighTier = false;
            try { tierNum = Integer.parseInt(normalizedTier.substring(2)); } 
            catch (NumberFormatException e) { return Integer.MAX_VALUE; }
        } else {
            // Plain number format: ranked like the high tier of that number
            try {
                tierNum = Integer.parseInt(normalizedTier);
                // A bare number ranks the same as the HT of that number. For example, "3" gives 5,
                // which ties with HT3, and a retired "R3" gets the retired offset, as RHT3 does.
                return (tierNum * 2) - 1 + (isRetired ? 100 : 0); // e.g., 3 → 5, 5 → 9, R3 → 105
            } catch (NumberFormatException e) {
                return Integer.MAX_VALUE; // Unknown format → ignore
            }
        }
        
        // HT and LT interleave, with HTn giving 2n-1 and LTn giving 2n: HT1=1, LT1=2, HT2=3,
        // LT5=10. Retirement adds 100, so RHT1=101 ranks below every active tier.
        int value = (tierNum - 1) * 2 + (isHighTier ? 1 : 2);
        if (isRetired) value += 100;
        return value;
    }
    
    /**
     * Compare two tiers and return negative if tier1 is better than tier2
     */
    public static int compareTiers(String tier1, String tier2) {
        // For example, HT1 against LT1 gives 1 - 2 = -1, so HT1 ranks higher. Two unparseable
        // tiers both score Integer.MAX_VALUE and compare equal.
        int value1 = getTierValue(tier1);
        int value2 = getTierValue(tier2);
        // Lower value = better tier
        return value1 - value2; // Negative if tier1 is better (smaller value)
    }
    
    /**
     * Get the best tier for a player across all kits
     * @return Array with [bestKit, bestTier] or null if no tiers found
     */
    public String[] getBestTier(String playerName) {
        String bestKit = null;
        String bestTier = null;
        int bestValue = Integer.MAX_VALUE;
        
        // Kits are checked in active-kit order, and only a strictly lower value replaces the best,
        // so ties go to the earlier kit. With HT2 in both sword and axe (value 3), sword is
        // reported because it comes first.
        for (String kit : getActiveKits()) {
            String tier = getTier(playerName, kit);
            if (tier != null) {
                // A tier that getTierValue cannot parse scores Integer.MAX_VALUE, which never
                // beats the starting value, so that kit is skipped.
                int value = getTierValue(tier);
                if (value < bestValue) {
                    bestValue = value;
                    bestKit = kit;
                    bestTier = tier;
                }
            }
        }
        
        // Null when no kit has a tier, which includes a cold cache where only background fetches
        // were queued.
        return (bestKit != null && bestTier != null) ? new String[]{bestKit, bestTier} : null;
    }

    /**
     * Synchronous version of getBestTier - fetches from current community
     * and calculates the best tier.
     */
    public String[] getBestTierSync(String playerName) {
        String community = TierConfig.getInstance().getCommunity();
        String bestKit = null;
        String bestTier = null;
        int bestValue = Integer.MAX_VALUE;
        
        for (String kit : getActiveKits()) {
            // Use the sync fetcher
            String tier = getTierFromCommunitySync(playerName, kit, community);
            if (tier != null) {
                int value = getTierValue(tier);
                if (value < bestValue) {
                    bestValue = value;
                    bestKit = kit;
                    bestTier = tier;
                }
            }
        }
        
        return (bestKit != null && bestTier != null) ? new String[]{bestKit, bestTier} : null;
    }

}
