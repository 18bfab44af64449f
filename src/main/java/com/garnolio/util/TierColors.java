/*
 * Turns tier, kit and community names into styled text, using fixed tables of tier colors, kit
 * glyph characters and community logo characters. Glyphs are styled with fonts under the garnolio
 * namespace. Their class_2960 ids come from createIdentifier, which uses whichever factory the
 * static initializer found by reflection: a public static of(String, String), or else a declared
 * two-String constructor. The label mixins call createFullTierTag; formatKitName and
 * formatCommunityName give display forms for kits and communities.
 */
package com.garnolio.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public class TierColors {
    /**
     * Filled once by the static block below; at most one is non-null, and both stay null when
     * neither lookup succeeds.
     */
    private static final Method IDENTIFIER_OF;
    private static final Constructor<class_2960> IDENTIFIER_CONSTRUCTOR;
    
    static {
        Method m = null;
        Constructor<class_2960> c = null;
        try {
            // getMethod finds only public methods; the constructor fallback is tried only when
            // this lookup throws NoSuchMethodException.
            m = class_2960.class.getMethod("of", String.class, String.class);
        } catch (NoSuchMethodException e) {
            try {
                c = class_2960.class.getDeclaredConstructor(String.class, String.class);
                // setAccessible lets the fallback call a non-public constructor.
                c.setAccessible(true);
            } catch (Exception e2) {
            }
        }
        IDENTIFIER_OF = m;
        IDENTIFIER_CONSTRUCTOR = c;
    }
    
    private static class_2960 createIdentifier(String namespace, String path) {
        try {
            if (IDENTIFIER_OF != null) {
                // A static method, so invoke gets null as its target.
                return (class_2960) IDENTIFIER_OF.invoke(null, namespace, path);
            } else if (IDENTIFIER_CONSTRUCTOR != null) {
                return IDENTIFIER_CONSTRUCTOR.newInstance(namespace, path);
            }
            // This throw is caught just below and rewrapped, so callers always see the "Failed to
            // create Identifier" message with namespace:path and the cause attached.
            throw new RuntimeException("Failed to find Identifier creation method");
        } catch (Exception e) {
            throw new RuntimeException("Failed to create Identifier: " + namespace + ":" + path, e);
        }
    }
    
    // Tier colors for format: high/low + 1-5 (HT1, LT2, etc.)
    private static final Map<String, class_124> TIER_COLOR_MAP = new HashMap<>();
    static {
        // High tiers (HT1-HT5)
        TIER_COLOR_MAP.put("HT1", class_124.field_1079);
        TIER_COLOR_MAP.put("HT2", class_124.field_1065);
        TIER_COLOR_MAP.put("HT3", class_124.field_1062);
        TIER_COLOR_MAP.put("HT4", class_124.field_1077);
        TIER_COLOR_MAP.put("HT5", class_124.field_1064);
        
        // Low tiers (LT1-LT5)
        TIER_COLOR_MAP.put("LT1", class_124.field_1061);
        TIER_COLOR_MAP.put("LT2", class_124.field_1054);
        TIER_COLOR_MAP.put("LT3", class_124.field_1075);
        TIER_COLOR_MAP.put("LT4", class_124.field_1060);
        TIER_COLOR_MAP.put("LT5", class_124.field_1076);
        
        // Retired tiers (RHT/RLT) - Same colors as active tiers
        TIER_COLOR_MAP.put("RHT1", class_124.field_1079);
        TIER_COLOR_MAP.put("RHT2", class_124.field_1065);
        TIER_COLOR_MAP.put("RHT3", class_124.field_1062);
        TIER_COLOR_MAP.put("RHT4", class_124.field_1077);
        TIER_COLOR_MAP.put("RHT5", class_124.field_1064);
        
        TIER_COLOR_MAP.put("RLT1", class_124.field_1061);
        TIER_COLOR_MAP.put("RLT2", class_124.field_1054);
        TIER_COLOR_MAP.put("RLT3", class_124.field_1075);
        TIER_COLOR_MAP.put("RLT4", class_124.field_1060);
        TIER_COLOR_MAP.put("RLT5", class_124.field_1076);
        
        // Default fallback
        TIER_COLOR_MAP.put("DEFAULT", class_124.field_1080);
    }

    /**
     * Keys are lowercase kit ids mapped to glyph characters that createFullTierTag and
     * formatKitName style with a per-community font; "crystal" shares its character with
     * "vanilla".
     */
    private static final Map<String, String> KIT_EMOJIS = new HashMap<>();
    static {
        KIT_EMOJIS.put("pot", "\uE000");
        KIT_EMOJIS.put("nethpot", "\uE001");
        KIT_EMOJIS.put("sword", "\uE002");
        KIT_EMOJIS.put("axe", "\uE003");
        KIT_EMOJIS.put("uhc", "\uE004");
        KIT_EMOJIS.put("smp", "\uE005");
        KIT_EMOJIS.put("mace", "\uE006");
        KIT_EMOJIS.put("vanilla", "\uE007");
        KIT_EMOJIS.put("minecart", "\uE008");
        KIT_EMOJIS.put("diamondvanilla", "\uE009");
        KIT_EMOJIS.put("debuff", "\uE00A");
        KIT_EMOJIS.put("elytra", "\uE00B");
        KIT_EMOJIS.put("speed", "\uE00C");
        KIT_EMOJIS.put("creeper", "\uE00D");
        KIT_EMOJIS.put("manhunt", "\uE00E");
        KIT_EMOJIS.put("diamondsmp", "\uE00F");
        KIT_EMOJIS.put("bow", "\uE010");
        KIT_EMOJIS.put("bed", "\uE011");
        KIT_EMOJIS.put("ogvanilla", "\uE012");
        KIT_EMOJIS.put("trident", "\uE013");
        KIT_EMOJIS.put("crystal", "\uE007");
    }

    /**
     * The mixins skip any text containing one of these four characters, so they also serve as the
     * marker that a tag is already present.
     */
    private static final Map<String, String> COMMUNITY_LOGOS = new HashMap<>();
    static {
        COMMUNITY_LOGOS.put("mctiers", "\uE100");
        COMMUNITY_LOGOS.put("pvptiers", "\uE101");
        COMMUNITY_LOGOS.put("subtiers", "\uE102");
        COMMUNITY_LOGOS.put("tiertest", "\uE103");
    }

    public static class_124 getTierColor(String tier) {
        // The lookup is exact and case-sensitive: "HT1" and "RHT1" share a color, while "ht1" or
        // an unknown tier gets the DEFAULT color.
        return TIER_COLOR_MAP.getOrDefault(tier, TIER_COLOR_MAP.get("DEFAULT"));
    }

    public static String getKitEmoji(String kit) {
        // Also case-sensitive: "Pot" finds no entry and yields "?", which formatKitName still
        // shows beside the name "Pot".
        return KIT_EMOJIS.getOrDefault(kit, "?");
    }

    public static String getCommunityLogo(String community) {
        // Lowercased before lookup, so "McTiers" finds its logo; unknown names yield "?", which
        // the mixins' logo check never matches.
        return COMMUNITY_LOGOS.getOrDefault(community.toLowerCase(), "?");
    }

    /**
     * Layout is logo, " | ", kit glyph, space, tier text in its tier color. For example, community
     * "McTiers" styles the logo with garnolio:garnolio and the glyph with
     * garnolio:garnolio_mctiers.
     */
    public static class_5250 createFullTierTag(String kit, String tier, String community) {
        // An unrecognised tier still renders, colored with the DEFAULT entry.
        class_124 tierColor = getTierColor(tier);
        String logo = getCommunityLogo(community);
        String emoji = getKitEmoji(kit);
        // The glyph's font depends on the community: kit "sword" under "PvPTiers" uses
        // garnolio:garnolio_pvptiers.
        String kitFontName = "garnolio_" + community.toLowerCase();

        // Create logo style
        class_2583 logoStyle = class_2583.field_24360.method_27704(createIdentifier("garnolio", "garnolio"));
        
        // Create emoji style using the community's kit font
        class_2583 emojiStyle = class_2583.field_24360.method_27704(createIdentifier("garnolio", kitFontName));

        // The five parts are added as siblings under an unstyled empty root, so each part carries
        // only the style set on it here.
        return class_2561.method_43470("").method_10852(class_2561.method_43470(logo).method_10862(logoStyle))
                .method_10852(class_2561.method_43470(" | ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(emoji).method_10862(emojiStyle))
                .method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(tier).method_27692(tierColor));
    }

    public static class_5250 formatKitName(String kit, String community) {
        String emoji = getKitEmoji(kit);
        String kitName;
        
        // Only the switch lowercases the kit; an unknown kit keeps its text as given, so "Boxing"
        // stays "Boxing".
        switch (kit.toLowerCase()) {
            case "pot": kitName = "Pot"; break;
            case "nethpot": kitName = "NethPot"; break;
            case "sword": kitName = "Sword"; break;
            case "axe": kitName = "Axe"; break;
            case "uhc": kitName = "UHC"; break;
            case "smp": kitName = "SMP"; break;
            case "mace": kitName = "Mace"; break;
            case "vanilla": kitName = "Vanilla"; break;
            case "minecart": kitName = "Minecart"; break;
            case "diamondvanilla": kitName = "Diamond Vanilla"; break;
            case "debuff": kitName = "DeBuff"; break;
            case "elytra": kitName = "Elytra"; break;
            case "speed": kitName = "Speed"; break;
            case "creeper": kitName = "Creeper"; break;
            case "manhunt": kitName = "Manhunt"; break;
            case "diamondsmp": kitName = "Diamond SMP"; break;
            case "bow": kitName = "Bow"; break;
            case "bed": kitName = "Bed"; break;
            case "ogvanilla": kitName = "OG Vanilla"; break;
            case "trident": kitName = "Trident"; break;
            case "crystal": kitName = "Crystal"; break;
            default: kitName = kit; break;
        }
        
        // This is the same garnolio_<community> font id that createFullTierTag uses for the kit
        // glyph, so a kit looks the same in both.
        String fontName = "garnolio_" + community.toLowerCase();
        class_2583 emojiStyle = class_2583.field_24360.method_27704(createIdentifier("garnolio", fontName));
        
        // The result is the glyph followed by a space and the display name, such as the sword
        // glyph then " Sword" for kit sword.
        return class_2561.method_43470("").method_10852(class_2561.method_43470(emoji).method_10862(emojiStyle))
                .method_10852(class_2561.method_43470(" " + kitName).method_27692(class_124.field_1068));
    }

    public static String formatCommunityName(String community) {
        // Case-insensitive; names outside the four known communities come back unchanged.
        switch (community.toLowerCase()) {
            case "mctiers": return "McTiers";
            case "pvptiers": return "PvPTiers";
            case "subtiers": return "SubTiers";
            case "tiertest": return "TierTest";
            default: return community;
        }
    }
}
