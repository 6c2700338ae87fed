/*
 * Static helpers for the streaming parsers.
 */
package jsonutil;

import json.JsonReader;

/**
 * Small helpers for the streaming parsers.
 */
public final class JsonHelper
{
    // Reads the next member name and tells whether it is the given one.
    public static boolean nextNameIs(JsonReader reader, String name)
    {
        // Consumes the name even when it does not match, so the caller must then read or skip its
        // value.
        return name.equals(reader.nextName());
    }

    public static String concat(String first, String second)
    {
        // Plain concatenation, in which a null operand appears as "null".
        return first + second;
    }
}
