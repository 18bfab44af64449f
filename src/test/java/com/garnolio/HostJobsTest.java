/*
 * Checks the running mod end to end by typing lines into the one shared host from TestHost and
 * matching what it prints: the start log, the tier feed, and the prefixes and community tags added
 * to display names, the tab list, name tags and text displays. The feed and the decorations arrive
 * asynchronously, so tests that need them poll first with await or a sleep loop. Community and kit
 * settings live in the shared config, so each name-tag test sets them itself before checking.
 */
package com.garnolio;

import static com.garnolio.TestHost.await;
import static com.garnolio.TestHost.plain;
import static com.garnolio.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's start, its feed and its mixins, through the host example as a run goes. */
class HostJobsTest {
    /**
     * Raw expected prefix with its § colour codes, matched against unstripped display-name and
     * tab-list lines.
     */
    private static final String STEVE_PREFIX = "\uEE01 §3HT2 §f";
    /**
     * Expected pot-kit LT1 tag, compared only after plain() removes § codes; the next constant
     * differs only in its first glyph.
     */
    private static final String MCTIERS_POT_LT1 = "\uE100 | \uE000 LT1";
    private static final String PVPTIERS_POT_LT1 = "\uE101 | \uE000 LT1";

    @BeforeAll
    static void start() throws Exception {
        // start returns at once when the host already runs, so this class shares players, config
        // and console with the other test classes in the JVM.
        TestHost.start();
    }

    /** Tags of McTiers only, for the pot kit, on the default side. */
    private static void mctiersWithPot() throws InterruptedException {
        TestHost.communities("mctiers");
        // The empty marker matches the first output line, since every string contains "", so run
        // returns as soon as the command answers.
        run("/tier choose pot", "");
    }

    @Test
    void startLogsAndMergesTheFourTierCommands() throws Exception {
        assertTrue(TestHost.LOG.contains("GarnoLio baslatiliyor (Client)..."), TestHost.LOG.toString());
        // run stops at the first line holding "suggestions" and get(0) expects it first; all four
        // subcommands appear in one list, so their registrations share one tier node.
        assertEquals("suggestions: search, position, choose, community", run("suggest /tier ", "suggestions").get(0));
    }

    @Test
    void feedIsFetchedAtOnceAndCounted() throws Exception {
        // The feed is fetched in the background; up to 50 pauses of 200 ms give it about ten
        // seconds, and the loop stops as soon as the message is logged.
        for (int i = 0; i < 50 && !TestHost.LOG.contains("Successfully fetched and updated 4 player tiers."); i++) {
            Thread.sleep(200);
        }
        assertTrue(TestHost.LOG.contains("Successfully fetched and updated 4 player tiers."), TestHost.LOG.toString());
    }

    @Test
    void displayNameGetsIconAndHighestTierOfFeedPlayersOnly() throws Exception {
        // Waits until Steve's decorated name is rendered, then renders again to check the other
        // players in that same output.
        await("render", "name tag: Herobrine", line -> line.equals("display name: " + STEVE_PREFIX + "Steve"));
        List<String> lines = run("render", "name tag: Herobrine");
        assertTrue(lines.contains("display name: \uEE02 §6HT3 §fAlex"), lines.toString());
        // Herobrine keeps his plain name, with no prefix.
        assertTrue(lines.contains("display name: Herobrine"), lines.toString());
    }

    @Test
    void tabListGetsTheSamePrefix() throws Exception {
        await("render", "name tag: Herobrine", line -> line.equals("tab list: " + STEVE_PREFIX + "Steve"));
        assertTrue(run("render", "name tag: Herobrine").contains("tab list: Herobrine"));
    }

    @Test
    void nameTagShowsTheConfiguredCommunityTagOfThePreferredKit() throws Exception {
        mctiersWithPot();
        // Compared after stripping colour codes: prefix, name, then the McTiers pot tag on the
        // default side after the name.
        await("render", "name tag: Herobrine",
                line -> plain(line).equals("name tag: \uEE01 HT2 Steve " + MCTIERS_POT_LT1));
        // Steve2, not in the data, joined after Steve: his label holds Steve's name only as part of his own.
        assertTrue(run("render", "name tag: Herobrine").contains("name tag: Steve2"));
    }

    @Test
    void textDisplayNamingAPlayerGetsTheTags() throws Exception {
        mctiersWithPot();
        await("display Steve joined", "text display",
                line -> plain(line).equals("text display: Steve joined " + MCTIERS_POT_LT1));
        // A text naming no joined player comes back unchanged.
        assertEquals("text display: Nobody here", run("display Nobody here", "text display").get(0));
    }

    @Test
    void tagsGoOnTheirSidesWithOneSpaceBetween() throws Exception {
        TestHost.communities("pvptiers", "mctiers");
        run("/tier choose pot", "");
        run("/tier position pvptiers left", "");
        // With PvPTiers on the left its tag comes before the prefix, while McTiers stays on the
        // right.
        await("render", "name tag: Herobrine", line -> plain(line).equals(
                "name tag: " + PVPTIERS_POT_LT1 + " \uEE01 HT2 Steve " + MCTIERS_POT_LT1));
        run("/tier position pvptiers right", "");
        // On the right, PvPTiers follows the McTiers tag even though it was added first.
        await("render", "name tag: Herobrine", line -> plain(line).equals(
                "name tag: \uEE01 HT2 Steve " + MCTIERS_POT_LT1 + " " + PVPTIERS_POT_LT1));
    }

    @Test
    void labelsWithALogoOrWithoutATierStayAsTheyWere() throws Exception {
        mctiersWithPot();
        // Awaiting Steve's tag shows the render has taken the settings, so the unchanged lines
        // checked below are not just early output.
        await("render", "name tag: Herobrine", line -> plain(line).endsWith("Steve " + MCTIERS_POT_LT1));
        List<String> lines = run("render", "name tag: Herobrine");
        assertTrue(lines.contains("name tag: \uEE02 §6HT3 §fAlex"), lines.toString());
        assertTrue(lines.contains("name tag: Herobrine"), lines.toString());
        // A text display already holding the glyph that opens MCTIERS_POT_LT1 gets no second tag.
        assertEquals("text display: \uE100 Steve", run("display \uE100 Steve", "text display").get(0));
    }
}
