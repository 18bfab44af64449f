/*
 * Static helpers that pass a key string, with optional arguments, straight to class_2561 factory
 * methods and return the resulting text, adding the garnolio.kit prefix for kits.
 */
package com.garnolio.util;

import net.minecraft.class_2561;

public class TranslationManager {
    
    public static class_2561 translate(String key) {
        return class_2561.method_43471(key);
    }
    
    public static class_2561 translate(String key, Object... args) {
        return class_2561.method_43469(key, args);
    }
    
    /**
     * The kit is lowercased for the key: "Pot" reads garnolio.kit.pot.
     */
    public static class_2561 translateKit(String kit) {
        return class_2561.method_43471("garnolio.kit." + kit.toLowerCase());
    }
}
