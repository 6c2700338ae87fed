/*
 * Feeds a Google Maps tile overlay by building each tile's web address from its x, y and zoom. The
 * map library then fetches and draws the image at that address.
 */
package app.map;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Map tiles of the public transport lines from openptmap.org, 256 by 256 pixels.
 */
public final class LineMapTileProvider extends UrlTileProvider {

    public LineMapTileProvider() {
        super(256, 256);
    }

    /**
     * The URL path orders zoom before x and y, so x=3, y=5, zoom=4 gives ".../tiles/4/3/5.png".
     */
    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        String spec = String.format(Locale.US, "http://openptmap.org/tiles/%d/%d/%d.png", zoom, x, y);
        try {
            return new URL(spec);
        } catch (MalformedURLException e) {
            // The format turns any three ints into a well-formed http URL, so this branch is not
            // expected to run.
            throw new AssertionError(e);
        }
    }
}
