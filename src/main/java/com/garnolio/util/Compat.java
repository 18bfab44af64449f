/*
 * Reflection helpers that let the same calls work whichever of several method names the game and
 * authlib expose. getProfileName tries the record-style name() accessor first, then getName().
 * literal tries the static Component.literal factory, then a LiteralText constructor, then a
 * direct call. Every lookup is repeated on each call because nothing is cached.
 */
package com.garnolio.util;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Compat {
    private static final Logger LOGGER = LogManager.getLogger("GarnoLio-Compat");

    public static String getProfileName(GameProfile profile) {
        // A null profile short-circuits to null without logging.
        if (profile == null) return null;
        try {
            // Record-style accessor "name()"
            Method nameMethod = GameProfile.class.getMethod("name");
            // Failures inside invoke arrive as exceptions and are caught below, falling through to
            // the getName() route.
            return (String) nameMethod.invoke(profile);
        } catch (Exception e) {
            try {
                // Fallback to "getName()"
                Method getNameMethod = GameProfile.class.getMethod("getName");
                return (String) getNameMethod.invoke(profile);
            } catch (Exception ex) {
                // This is reached only when neither accessor can be found or both throw, and the
                // caller then gets null.
                LOGGER.error("Failed to get profile name", ex);
                return null;
            }
        }
    }

    public static MutableComponent literal(String text) {
        try {
            // Static factory Component.literal(String) looked up reflectively
            Method literalMethod = Component.class.getMethod("literal", String.class);
            // The receiver is null because literal is a static method.
            return (MutableComponent) literalMethod.invoke(null, text);
        } catch (Exception e) {
            try {
                // Fallback: LiteralText(String) constructor
                Class<?> literalTextClass = Class.forName("net.minecraft.text.LiteralText");
                Constructor<?> constructor = literalTextClass.getConstructor(String.class);
                // The result is cast to MutableComponent so that callers can chain withStyle and
                // append.
                return (MutableComponent) constructor.newInstance(text);
            } catch (Exception ex) {
                try {
                    // Last resort: direct call
                    return Component.literal(text);
                } catch (Exception ex2) {
                    LOGGER.error("Failed to create literal text for: " + text, ex2);
                    return null;
                }
            }
        }
    }
}
