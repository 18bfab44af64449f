/*
 * Queries TierDataManager against the tier-list replacement that TestHost starts, after setting
 * the shared config to McTiers with the axe kit. Asynchronous lookups fill the cache in the
 * background and are polled with eventually, while the Sync variants answer at once. The private
 * tierCache and loadingPlayers fields are read by reflection to see what a lookup left behind.
 */
package com.garnolio.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolio.TestHost;
import com.garnolio.config.TierConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tier queries against the tier-list replacement, through the routing setting. */
class TierDataManagerTest {
    /**
     * JUnit makes a new test instance for each test, so each one starts with a fresh manager and
     * empty cache.
     */
    private final TierDataManager manager = new TierDataManager();

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
        TierConfig config = TierConfig.getInstance();
        // Writes the shared singleton's fields directly, so the preferred kit used below is axe.
        config.communities = new ArrayList<>(List.of("mctiers"));
        config.preferredKit = "axe";
    }

    private Object field(String name) throws Exception {
        Field field = TierDataManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(manager);
    }

    private static <T> T eventually(Supplier<T> query, T expected) throws InterruptedException {
        T value = query.get();
        // Up to 50 pauses of 100 ms; the last value is returned even if it never matched, so the
        // assertion shows what came back.
        for (int i = 0; i < 50 && !expected.equals(value); i++) {
            Thread.sleep(100);
            value = query.get();
        }
        return value;
    }

    @Test
    void queriesAnswerFromTheServicesData() throws Exception {
        assertEquals("LT1", eventually(() -> manager.getTier("Steve", "pot"), "LT1"));
        // Only ranked kits are in the map; kits that search lists as unranked are absent.
        assertEquals(Map.of("nethpot", "HT2", "pot", "LT1", "sword", "RHT3", "vanilla", "4"),
                eventually(() -> manager.getAllTiers("Steve"), Map.of("nethpot", "HT2", "pot", "LT1", "sword", "RHT3", "vanilla", "4")));
        assertTrue(manager.hasAnyTier("Steve"));
        // LT1 wins over HT2: by the values tested below, LT1 ranks 2 and HT2 ranks 3, and RHT3 and
        // a bare 4 rank lower still.
        assertArrayEquals(new String[] {"pot", "LT1"}, manager.getBestTier("Steve"));
        assertArrayEquals(new String[] {"pot", "LT1"}, manager.getBestTierSync("Steve"));
        assertNull(manager.getBestTierSync("Herobrine"));
        manager.preload("Alex");
        Map<?, ?> cache = (Map<?, ?>) field("tierCache");
        // Cache keys are lowercase name, community and kit joined by colons.
        assertTrue(eventually(() -> cache.containsKey("alex:mctiers:axe"), true));
        assertEquals("HT3", manager.getTierFromCommunity("Alex", "axe", "mctiers"));
    }

    @Test
    void tierStringsFollowPosAndRetired() {
        assertEquals("HT2", manager.getTierFromCommunitySync("Steve", "nethpot", "mctiers"));
        assertEquals("LT3", manager.getTierFromCommunitySync("Steve", "nethpot", "pvptiers"));
        assertEquals("RHT3", manager.getTierFromCommunitySync("Steve", "sword", "mctiers"));
        assertEquals("4", manager.getTierFromCommunitySync("Steve", "vanilla", "mctiers"));
        assertEquals("HT1", manager.getTierFromCommunitySync("Alex", "diamondvanilla", "subtiers"));
        assertEquals("HT2", manager.getTierFromCommunitySync("Alex", "sword", "tiertest"));
        // The map goes from player name to tier for the given kit.
        assertEquals(Map.of("Alex", "HT1"), manager.getAllPlayersInKit("diamondvanilla"));
    }

    @Test
    void unknownPlayersAndKitsAreUnranked() {
        assertNull(manager.getTierFromCommunitySync("Nobody", "pot", "mctiers"));
        assertNull(manager.getTierFromCommunitySync("Nobody", "pot", "tiertest"));
        assertNull(manager.getTierFromCommunitySync("Steve", "crystal", "mctiers"));
        // An unknown player, kit or community id all give null.
        assertNull(manager.getTierFromCommunitySync("Steve", "pot", "nowhere"));
    }

    @Test
    void anUnrankedAnswerIsCachedAsChecked() throws Exception {
        assertNull(manager.getTierFromCommunitySync("Steve", "axe", "tiertest"));
        // A null answer is still cached under its key.
        assertTrue(((Map<?, ?>) field("tierCache")).containsKey("steve:tiertest:axe"));
        assertNull(manager.getTierFromCommunity("Steve", "axe", "tiertest"));
        // The asynchronous call answers from that cached null and leaves no entry marked as
        // loading.
        assertFalse(((Set<?>) field("loadingPlayers")).contains("steve:tiertest:axe"));
    }

    @Test
    void tierValuesRankHighBeforeLowAndRetiredLast() {
        assertEquals(1, TierDataManager.getTierValue("HT1"));
        assertEquals(4, TierDataManager.getTierValue("lt2"));
        assertEquals(5, TierDataManager.getTierValue("3"));
        // These values fit high n as 2n-1, low n as 2n, a bare number as high, and retired adding
        // 100, so RLT5 is 100 + 10.
        assertEquals(110, TierDataManager.getTierValue("RLT5"));
        assertEquals(Integer.MAX_VALUE, TierDataManager.getTierValue("Unranked"));
        // A negative result means the first ranks higher: LT5 at 10 beats any retired tier.
        assertTrue(TierDataManager.compareTiers("LT5", "RHT1") < 0);
        assertTrue(TierDataManager.compareTiers("LT1", "HT1") > 0);
        // null against an unrecognised tier compares equal.
        assertEquals(0, TierDataManager.compareTiers(null, "XT9"));
    }
}
