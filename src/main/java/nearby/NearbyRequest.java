package nearby;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.nearby.NearbyResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import app.layout.AxisHelper;

import json.ResultDeserializer;

import network.CacheEntry;
import network.HttpRequest;
import network.HttpResponse;
import network.RequestError;
import network.RequestResult;
import network.ResponseParseError;

import parsing.ParseFailure;
import parsing.ResponseParser;
import parsing.ResponseParserBuilder;

import prefs.DeviationPrefs;

public final class NearbyRequest extends HttpRequest {
  public final AxisHelper helper;
  public final ResponseParser parser;
  public final NearbyCallback callback;

  public NearbyRequest(AxisHelper helper, Query query, NearbyCallback callback) {
    super(query.queryText);

    ResultDeserializer listener = new ResultDeserializer(1);
    this.helper = helper;
    this.callback = callback;

    ResponseParserBuilder parserBuilder = new ResponseParserBuilder();
    parserBuilder.registerAdapter(NearbyResult.class, listener);
    this.parser = parserBuilder.build();
  }

  @Override
  public void onFailure(RequestError error) {
    // A null error still reaches the callback, with an empty message; helper must be non-null
    // whenever a callback is set.
    String errorMessage = error != null ? error.getMessage() : "";
    if (callback != null) callback.onError(helper.tag, errorMessage);
  }

  @Override
  public void onSuccess(Object o) {
    NearbyResult result = (NearbyResult) o;
    if (callback != null) callback.onNearbyResult(result);
  }

  // Drops the session parameter from the URL.
  @Override
  public String getUrl() {
    // Only the first "session=value&" is removed, so a session parameter at the very end of the
    // query, with no trailing ampersand, is kept.
    return this.url != null ? this.url.replaceFirst("session=\\w+&", "") : super.getUrl();
  }

  @Override
  public RequestResult parseResponse(HttpResponse response) {
    BufferedReader reader;
    try {
      Map headers = response.headers;
      String contentEncoding = (String) headers.get("Content-Encoding");
      byte[] body = response.data;
      // The header match ignores case and accepts any value that contains gzip; other bodies are
      // read as is.
      if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
        InputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(body));
        reader = new BufferedReader(new InputStreamReader(gzipStream, DeviationPrefs.parseCharset(headers)));
      } else {
        reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), DeviationPrefs.parseCharset(headers)));
      }

      Object parsed = this.parser.parse(reader, NearbyResult.class);
      NearbyResult result = (NearbyResult) parsed;
      TimeUnit unit = TimeUnit.DAYS;
      // The cache bounds are 4 days (345,600,000 ms) and 6 days (518,400,000 ms); buildCacheEntry
      // decides how each is applied.
      CacheEntry cacheEntry = DeviationPrefs.buildCacheEntry(response, unit.toMillis(4L), unit.toMillis(6L));
      return new RequestResult(result, cacheEntry);
    } catch (IOException | ParseFailure e) {
      ResponseParseError parseError = new ResponseParseError((Throwable) e);
      return new RequestResult(parseError);
    }
  }
}
