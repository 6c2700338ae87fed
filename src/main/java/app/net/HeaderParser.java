package app.net;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Cache entries with fixed lifetimes instead of the ones the server's headers give.
 */
public final class HeaderParser
{
    // softTtl and ttl are lifetimes in milliseconds, counted from now.
    public static Cache.Entry parseCacheHeadersWithExpiry(NetworkResponse response, long softTtl, long ttl)
    {
        long now = System.currentTimeMillis();
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = response.headers.get("ETag");
        String date = response.headers.get("Date");
        if (date != null)
        {
            entry.serverDate = HttpHeaderParser.parseDateAsEpoch(date);
        }
        entry.softTtl = now + softTtl;
        entry.ttl = now + ttl;
        entry.responseHeaders = response.headers;
        entry.allResponseHeaders = response.allHeaders;
        return entry;
    }
}
