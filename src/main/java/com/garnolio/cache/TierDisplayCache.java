/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.garnolio.cache;

public class TierDisplayCache {
}
