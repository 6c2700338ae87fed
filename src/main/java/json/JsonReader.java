/*
 * Wrapper around Gson's streaming JsonReader for the app's parsers. Every method forwards to the
 * wrapped reader and rethrows its IOException as the unchecked JsonSyntaxException, so parser code
 * needs no throws clauses or try blocks. Unchecked errors from the wrapped reader pass through as
 * they are, such as IllegalStateException for an unexpected token or NumberFormatException from
 * the number methods. Callers must pair beginObject with endObject and beginArray with endArray,
 * and after each nextName they must read or skip the value.
 */
package json;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * The parsers' reader: Gson's streaming JsonReader with unchecked failures (a read error becomes
 * JsonSyntaxException, which Gson.fromJson callers catch as JsonParseException) and peek() as a
 * number, JsonToken's ordinal + 1: 1 BEGIN_ARRAY, 2 END_ARRAY, 3 BEGIN_OBJECT, 4 END_OBJECT,
 * 5 NAME, 6 STRING, 7 NUMBER, 8 BOOLEAN, 9 NULL, 10 END_DOCUMENT.
 */
public final class JsonReader
{
    /**
     * The only state here; the reading position lives in the wrapped reader.
     */
    public final com.google.gson.stream.JsonReader in;

    public JsonReader(com.google.gson.stream.JsonReader in)
    {
        this.in = in;
    }

    public int peek()
    {
        try
        {
            // Adding one keeps every result positive; for example a STRING token, ordinal 5, comes
            // back as 6.
            return in.peek().ordinal() + 1;
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public void beginArray()
    {
        try
        {
            in.beginArray();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public void endArray()
    {
        try
        {
            in.endArray();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public void beginObject()
    {
        try
        {
            in.beginObject();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public void endObject()
    {
        try
        {
            in.endObject();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * False at the end of the current array or object; callers loop on this before each element or
     * member.
     */
    public boolean hasNext()
    {
        try
        {
            return in.hasNext();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public String nextName()
    {
        try
        {
            return in.nextName();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public String nextString()
    {
        try
        {
            return in.nextString();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public boolean nextBoolean()
    {
        try
        {
            return in.nextBoolean();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public void nextNull()
    {
        try
        {
            in.nextNull();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public double nextDouble()
    {
        try
        {
            return in.nextDouble();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    public long nextLong()
    {
        try
        {
            return in.nextLong();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * Fails with NumberFormatException when the number does not fit an int or has a fraction.
     */
    public int nextInt()
    {
        try
        {
            return in.nextInt();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * Skips a whole value, nested arrays and objects included; the parsers use it for unknown
     * members.
     */
    public void skipValue()
    {
        try
        {
            in.skipValue();
        }
        catch (IOException e)
        {
            throw new JsonSyntaxException(e);
        }
    }
}
