/*
 * Checks the case rules of TierColors lookups: tier colours and kit glyphs need exact keys, while
 * community logos and names ignore case.
 */
package com.garnolio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_124;

import org.junit.jupiter.api.Test;

/** Community names ignore case; tiers and kit glyphs match exactly. */
class TierColorsTest {
    @Test
    void caseRules() {
        assertSame(class_124.field_1062, TierColors.getTierColor("HT3"));
        // Lower-case ht3 does not match, so it gets a different colour.
        assertSame(class_124.field_1080, TierColors.getTierColor("ht3"));
        assertEquals("\uE000", TierColors.getKitEmoji("pot"));
        assertEquals("?", TierColors.getKitEmoji("POT"));
        // An unknown kit key gives "?", yet the name is still shown capitalised.
        assertEquals("? Pot", TierColors.formatKitName("POT", "mctiers").getString());
        assertEquals("\uE101", TierColors.getCommunityLogo("PvPTiers"));
        assertEquals("SubTiers", TierColors.formatCommunityName("SUBTIERS"));
        // An unknown community is returned as given.
        assertEquals("Other", TierColors.formatCommunityName("Other"));
        assertEquals("\uE103 | \uE00F RLT2", TierColors.createFullTierTag("diamondsmp", "RLT2", "TierTest").getString());
    }
}
