/*
 * Read-only Gson TypeAdapter base: Gson's read call is turned into read(JsonReader) on the app's
 * wrapper, so subclasses parse without handling IOException.
 */
package parser;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import json.JsonReader;

/**
 * Base of the app's response parsers: Gson type adapters that only read. Gson's read hands its
 * reader to read(JsonReader) as the app's JsonReader.
 */
public abstract class BaseParser extends TypeAdapter<Object>
{
    public abstract Object read(JsonReader reader);

    @Override
    public final Object read(com.google.gson.stream.JsonReader in)
    {
        // Creates a new wrapper on each call; the wrapper holds no state beyond the Gson reader.
        return read(new JsonReader(in));
    }

    @Override
    public void write(JsonWriter out, Object value)
    {
        // Serialising through any of these adapters fails.
        throw new UnsupportedOperationException();
    }
}
