/*
 * Holds the display settings in one shared object that getInstance builds from load on first use.
 * Selected communities live in communities; community holds a single name that load copies into
 * that list when it comes back empty, and getCommunity falls back to it. Positions can be set per
 * community under lowercased keys, with position as the fallback, and getCommunitiesInOrder
 * filters the selection through a fixed display order.
 */
package com.garnolio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Settings kept as pretty-printed JSON in garnolio.json under the Fabric config directory. Every
 * setter rewrites the whole file.
 */
public class TierConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("garnolio.json");
    /**
     * Display order for getCommunitiesInOrder; a selected name that is not in this list, or that
     * differs in case, is never returned there.
     */
    private static final List<String> COMMUNITY_ORDER = Arrays.asList("mctiers", "pvptiers", "subtiers", "tiertest");
    
    /**
     * Global fallback for getCommunityPosition; the tag renderers treat only the exact value
     * "left" as left and put tags on the right for anything else.
     */
    public String position = "right";
    public String preferredKit = "pot";
    public String community = "mctiers";
    public List<String> communities = new ArrayList<>();
    public Map<String, String> communityPositions = new HashMap<>();
    
    /**
     * Set on the first getInstance call and reused after that; load itself always builds a new
     * object and never assigns this field.
     */
    private static TierConfig instance;
    
    public static TierConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }
    
    public static TierConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                TierConfig config = GSON.fromJson(reader, TierConfig.class);
                // Example: a file holding "community": "pvptiers" and no communities list comes
                // out with communities ["pvptiers"]; a blank community leaves the list empty.
                if (config.communities == null || config.communities.isEmpty()) {
                    config.communities = new ArrayList<>();
                    if (config.community != null && !config.community.isEmpty()) {
                        config.communities.add(config.community);
                    }
                }
                if (config.communityPositions == null) {
                    config.communityPositions = new HashMap<>();
                }
                return config;
            } catch (Exception e) {
                // ignore
            }
        }
        // Reached when the file is missing, or when reading or parsing throws or yields null. The
        // defaults are written only to a missing file; one that can't be read is left as it is.
        TierConfig config = new TierConfig();
        config.communities = new ArrayList<>();
        config.communities.add("mctiers");
        config.communityPositions = new HashMap<>();
        if (!Files.exists(CONFIG_PATH)) config.save();
        return config;
    }
    
    public void save() {
        try {
            // Creates the directory first for a fresh install; failures are swallowed, so memory
            // and disk can differ until a later save works.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (Exception e) {
            // ignore
        }
    }
    
    public void setPosition(String position) {
        this.position = position;
        save();
    }
    
    public void setCommunityPosition(String community, String pos) {
        if (communityPositions == null) {
            communityPositions = new HashMap<>();
        }
        // Lowercased so "PvPTiers" and "pvptiers" share one entry, matching the lowercased lookup
        // in getCommunityPosition and the removal in removeCommunity.
        communityPositions.put(community.toLowerCase(), pos);
        save();
    }
    
    public String getCommunityPosition(String community) {
        if (communityPositions != null && communityPositions.containsKey(community.toLowerCase())) {
            return communityPositions.get(community.toLowerCase());
        }
        // Example: with no entry for "subtiers" and position null, the result is "right".
        return position != null ? position : "right";
    }
    
    public void setPreferredKit(String kit) {
        this.preferredKit = kit;
        save();
    }
    
    public String getPosition() {
        return position;
    }
    
    public String getPreferredKit() {
        return preferredKit;
    }
    
    public void setCommunity(String community) {
        this.community = community;
        // Replaces the whole selection with this one name rather than adding to it.
        this.communities.clear();
        this.communities.add(community);
        save();
    }
    
    public String getCommunity() {
        if (communities != null && !communities.isEmpty()) {
            return communities.get(0);
        }
        return community != null ? community : "mctiers";
    }
    
    public List<String> getCommunities() {
        if (communities == null) {
            communities = new ArrayList<>();
        }
        // Returns the live list, so changes made through it are kept in memory but not written
        // until something calls save.
        return communities;
    }
    
    public List<String> getCommunitiesInOrder() {
        // Example: communities ["tiertest", "custom", "mctiers"] yields ["mctiers", "tiertest"].
        List<String> ordered = new ArrayList<>();
        for (String comm : COMMUNITY_ORDER) {
            if (communities.contains(comm)) {
                ordered.add(comm);
            }
        }
        return ordered;
    }
    
    public void addCommunity(String community) {
        if (communities == null) {
            communities = new ArrayList<>();
        }
        // A duplicate add changes nothing and skips the save.
        if (!communities.contains(community)) {
            communities.add(community);
            save();
        }
    }
    
    public void removeCommunity(String community) {
        if (communities != null && communities.contains(community)) {
            communities.remove(community);
            if (communityPositions != null) {
                // The community's position override is dropped with it, using the same lowercased
                // key that setCommunityPosition writes.
                communityPositions.remove(community.toLowerCase());
            }
            save();
        }
    }
    
    public boolean hasCommunity(String community) {
        return communities != null && communities.contains(community);
    }
}
