/*
 * Feeds JSON straight into TierManager's private static parseAndStore and fetchTiers by reflection
 * and reads the result back through getPlayerTierInfo. TierManager keeps its tiers in static state
 * shared with the host, so each test uses player names of its own that the feed does not hold.
 */
package com.garnolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The feed's rules: the highest tier wins, and only a 200 answer holding an array changes the stored tiers. */
class TierManagerTest {
    private static void call(String method, Object... args) throws Exception {
        // Only two shapes are supported, no arguments or one String, which covers fetchTiers and
        // parseAndStore.
        Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class};
        Method m = TierManager.class.getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(null, args);
    }

    private static void feed(String user, String tier, String kit) throws Exception {
        // Builds a one-element array; the values go in unescaped, so they must not contain quotes.
        call("parseAndStore", "[{\"username\":\"" + user + "\",\"tier_level\":\"" + tier + "\",\"kit\":\"" + kit + "\"}]");
    }

    @Test
    void aHigherTierReplacesAnEqualOrLowerOneKeepsTheStored() throws Exception {
        feed("WeightCase", "LT2", "Axe");
        feed("weightcase", "HT2", "Axe");
        // Lookup ignores name case, and HT2 outranks the stored LT2, so it replaces it.
        assertEquals("HT2", TierManager.getPlayerTierInfo("WEIGHTCASE").tier);
        feed("WeightCase", "HT3", "Beast");
        feed("WeightCase", "HT2", "Crystal");
        assertEquals("Axe", TierManager.getPlayerTierInfo("WeightCase").kit);
        // HT3 is lower and HT2 only equal, so neither replaces the stored Axe entry.
        assertEquals("HT2", TierManager.getPlayerTierInfo("WeightCase").tier);
    }

    @Test
    void aNon200AnswerOrANonArrayBodyLeavesTheTiers() throws Exception {
        // An object body is not an array, so nothing is stored.
        call("parseAndStore", "{\"username\":\"ObjectBody\",\"tier_level\":\"HT1\"}");
        assertNull(TierManager.getPlayerTierInfo("ObjectBody"));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "[{\"username\":\"NotOk\",\"tier_level\":\"HT1\"}]".getBytes(StandardCharsets.UTF_8);
            // A valid body under status 201 must still be dropped, since only 200 counts.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String port = System.getProperty("tierlist.port");
        // Points fetchTiers at this server; the finally block restores the host's port so later
        // tests keep fetching from the tier-list replacement.
        System.setProperty("tierlist.port", String.valueOf(server.getAddress().getPort()));
        try {
            call("fetchTiers");
        } finally {
            if (port != null) {
                System.setProperty("tierlist.port", port);
            }
            server.stop(0);
        }
        assertNull(TierManager.getPlayerTierInfo("NotOk"));
    }
}
