/*
 * Types /tier commands into the shared host console and checks the printed lines, the suggestion
 * lists and what the commands write to garnolio.json. Output is gathered by TestHost.run up to a
 * marker line and mostly compared with § codes stripped. The config is shared by every test in the
 * JVM, so tests that depend on communities reset them through TestHost.communities first, and the
 * choose test puts the kit back to pot when done.
 */
package com.garnolio;

import static com.garnolio.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The /tier commands, typed into the host example's console. */
class TierCommandsTest {
    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    private static String search(String community, String player) throws Exception {
        // Search output ends with the community's last kit line, Trident for SubTiers and SMP for
        // the others; run stops at the first line containing it, so a wrong marker makes run fail
        // after its ten-second deadline.
        String lastKit = community.equals("subtiers") ? "Trident" : "SMP";
        // Lines are stripped of § codes and joined with newlines so whole-output startsWith,
        // endsWith and contains checks work.
        return run("/tier search " + community + " " + player, lastKit).stream()
                .map(TestHost::plain).collect(Collectors.joining("\n"));
    }

    private static String config() throws Exception {
        // Reads the settings file the commands save, the same one TestHost.start deletes before
        // booting.
        return Files.readString(Path.of(System.getProperty("example.runDir"), "config", "garnolio.json"));
    }

    @Test
    void searchPrintsEachKitOfTheCommunity() throws Exception {
        String out = search("mctiers", "Steve");
        // The first line announces the search and the second names the player and the community's
        // display name.
        assertTrue(out.startsWith("Searching tiers of Steve\nTiers of Steve (McTiers)\n"), out);
        // Kits keep a fixed order and unranked kits are still listed; NethPot, checked separately
        // below, comes before Pot in that order.
        assertTrue(out.endsWith("\n- \uE000 Pot - LT1\n- \uE002 Sword - RHT3\n- \uE003 Axe - unranked\n"
                + "- \uE006 Mace - unranked\n- \uE007 Vanilla - 4\n- \uE004 UHC - unranked\n- \uE005 SMP - unranked"), out);
        assertTrue(out.contains("- \uE001 NethPot - HT2"), out);
        // "sugg" is enough of a marker, since the suggestion line is the only output.
        assertEquals("suggestions: mctiers, pvptiers, subtiers, tiertest", run("suggest /tier search ", "sugg").get(0));
        assertEquals("suggestions: pvptiers", run("suggest /tier search pv", "sugg").get(0));
        String players = run("suggest /tier search mctiers ", "sugg").get(0);
        // Suggested names are sorted before comparing because their order is not fixed; all four
        // joined players are offered, Steve2 and Herobrine included.
        assertEquals(List.of("Alex", "Herobrine", "Steve", "Steve2"),
                Stream.of(players.substring("suggestions: ".length()).split(", ")).sorted().toList());
    }

    @Test
    void searchUsesEachCommunitysKitsAndData() throws Exception {
        String pvp = search("pvptiers", "Steve");
        assertTrue(pvp.contains("- \uE001 NethPot - LT3\n") && pvp.contains("- \uE007 Crystal - HT2\n"), pvp);
        // Each community has its own kit set, and PvPTiers lists no Vanilla.
        assertTrue(!pvp.contains("Vanilla"), pvp);
        String tiertest = search("tiertest", "Steve");
        assertTrue(tiertest.contains("Pot - LT2") && tiertest.contains("Axe - unranked"), tiertest);
        String subtiers = search("subtiers", "Alex");
        assertTrue(subtiers.contains("Diamond Vanilla - HT1") && subtiers.contains("Diamond SMP - RHT4"), subtiers);
        // Unlike McTiers, which offered all four joined players, SubTiers offers only Alex.
        assertEquals("suggestions: Alex", run("suggest /tier search subtiers ", "sugg").get(0));
    }

    @Test
    void searchOfAnUnknownPlayerIsAllUnranked() throws Exception {
        String out = search("mctiers", "Nobody");
        // Eight unranked lines means every McTiers kit, matching the eight kit lines of the first
        // search test.
        assertEquals(8, out.lines().filter(line -> line.endsWith(" - unranked")).count(), out);
    }

    @Test
    void chooseSavesAKitOfTheFirstCommunityOnly() throws Exception {
        TestHost.communities("mctiers", "pvptiers");
        // Only the first community's kits are offered, as lowercase ids, with no PvPTiers-only
        // kits.
        assertEquals("suggestions: nethpot, pot, sword, axe, mace, vanilla, uhc, smp",
                run("suggest /tier choose ", "sugg").get(0));
        // The kit id is matched without regard to case, and the reply shows both the display name
        // and the id.
        assertEquals("§aPreferred kit set to Sword (sword).", run("/tier choose SWORD", "").get(0));
        assertTrue(config().contains("\"preferredKit\": \"sword\""), config());
        // Crystal is a PvPTiers kit, not a McTiers one, so it is refused and the saved kit stays
        // sword.
        assertEquals("§cUnknown kit for the current community.", run("/tier choose crystal", "").get(0));
        assertTrue(config().contains("\"preferredKit\": \"sword\""), config());
        // Restores pot as the preferred kit, so later tests in the shared host start from it.
        run("/tier choose pot", "");
    }

    @Test
    void positionIsSavedForAnAddedCommunityAndLeftOrRightOnly() throws Exception {
        TestHost.communities("mctiers", "pvptiers");
        assertEquals("§aPvPTiers tags now show on the left.", run("/tier position pvptiers left", "").get(0));
        // Whitespace is removed because the file is pretty-printed; only pvptiers appears since
        // communities() reset positions.
        assertTrue(config().replaceAll("\\s", "").contains("\"communityPositions\":{\"pvptiers\":\"left\"}"), config());
        assertEquals("§cCommunity subtiers is not added.", run("/tier position subtiers left", "").get(0));
        assertEquals("§cPosition must be left or right.", run("/tier position mctiers up", "").get(0));
        // A refused position is never written to the file.
        assertTrue(!config().contains("mctiers\": \"up"), config());
    }

    @Test
    void communityListAddAndRemove() throws Exception {
        // With no ids every community is removed, which the list then reports.
        TestHost.communities();
        assertEquals("§eNo communities added.", run("/tier community list", "").get(0));
        assertEquals("§aAdded TierTest.", run("/tier community add tiertest", "").get(0));
        // The id is accepted in upper case.
        run("/tier community add MCTIERS", "");
        // TierTest is the last entry, so run collects the whole list up to it.
        List<String> list = run("/tier community list", "TierTest");
        assertEquals(List.of("Communities:", "  • McTiers", "  • TierTest"), list.stream().map(TestHost::plain).toList());
        assertEquals("§cMcTiers is already added.", run("/tier community add mctiers", "").get(0));
        assertEquals("§cUnknown community. Use mctiers, pvptiers, subtiers or tiertest.",
                run("/tier community add nope", "").get(0));
        assertEquals("§cPvPTiers is not added.", run("/tier community remove pvptiers", "").get(0));
        assertEquals("§aRemoved TierTest.", run("/tier community remove tiertest", "").get(0));
        assertTrue(config().replaceAll("\\s", "").contains("\"communities\":[\"mctiers\"]"), config());
        // An unknown subcommand ends in the dispatcher's generic error.
        assertEquals("§cUnknown or incomplete command", run("/tier nothing", "").get(0));
    }
}
