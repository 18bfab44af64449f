/*
 * Exercises TierConfig.load on garnolio.json in the Fabric config folder: defaults written when
 * the file is absent, fields read back from a hand-written file, and an older single-community
 * form turned into the list.
 */
package com.garnolio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/** The settings file in the run folder's config/. */
class TierConfigTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("garnolio.json");

    @Test
    void defaultsAreWrittenWhenMissingAndReadBack() throws Exception {
        // Deleting the file forces load down its default path, which must also create the file.
        Files.deleteIfExists(FILE);
        TierConfig defaults = TierConfig.load();
        assertTrue(Files.exists(FILE));
        assertEquals(List.of("mctiers"), defaults.getCommunities());
        Files.writeString(FILE, "{\"preferredKit\":\"sword\",\"communities\":[\"tiertest\",\"pvptiers\"],"
                + "\"communityPositions\":{\"tiertest\":\"left\"}}");
        TierConfig read = TierConfig.load();
        assertEquals("sword", read.getPreferredKit());
        // The ordered list differs from the order in the file.
        assertEquals(List.of("pvptiers", "tiertest"), read.getCommunitiesInOrder());
        assertEquals("left", read.getCommunityPosition("TierTest"));
        // Position lookup ignores case, and a community with no entry gets right.
        assertEquals("right", read.getCommunityPosition("pvptiers"));
    }

    @Test
    void anOldSingleCommunityBecomesTheList() throws Exception {
        Files.createDirectories(FILE.getParent());
        // Old form: a single community key and null positions.
        Files.writeString(FILE, "{\"community\":\"subtiers\",\"communityPositions\":null}");
        TierConfig config = TierConfig.load();
        assertEquals(List.of("subtiers"), config.getCommunities());
        // Null positions come back as an empty map.
        assertEquals(Map.of(), config.communityPositions);
        // Removed so a later load writes defaults again.
        Files.deleteIfExists(FILE);
    }
}
