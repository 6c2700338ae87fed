/*
 * Serves map tiles over a binder. Transaction code 1 reads x, y and zoom from the parcel,
 * downloads the matching PNG from a fixed tile server, and writes either a Tile or an empty marker
 * into the reply. Tile width and height come from the tile source, which the concrete subclass
 * must expose by also implementing TileSourceOwner.
 */
package maps.delegates;

import android.os.Parcel;

import app.review.ipc.ReviewCallbackStub;
import com.google.android.gms.maps.model.Tile;
import tiles.TileSource;
import tiles.TileSourceOwner;
import com.google.android.gms.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * A stub implementation of a TileProviderDelegate, responsible for creating an appropriate Tile
 * when called upon to do so by a client.
 */
public abstract class TileProviderStub extends ReviewCallbackStub  implements TileProviderDelegate {
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    /** Creates a new TileProviderStub. */
    public TileProviderStub() {
        super("com.google.android.gms.maps.model.internal.ITileProviderDelegate", 1);
    }

    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply) {
        if (code == 1) {
            int x = data.readInt();
            int y = data.readInt();
            int zoom = data.readInt();
            ParcelHelper.consume(data);
            TileSource tileSource = (TileSource) ((TileSourceOwner) this).tileSource;
            URL url;
            Tile tile;
            // The lock covers only building the URL; the download below runs without it.
            synchronized (tileSource) {
                // The path order is zoom/x/y, and Locale.US keeps the digits ASCII. For example,
                // zoom 12, x 2200 and y 1200 give .../12/2200/1200.png.
                String spec = String.format(Locale.US, "http://openptmap.org/tiles/%d/%d/%d.png",
                        Integer.valueOf(zoom), Integer.valueOf(x), Integer.valueOf(y));
                try {
                    url = new URL(spec);
                } catch (MalformedURLException e) {
                    // The format always yields a well-formed http URL, so this case is treated as
                    // impossible.
                    throw new AssertionError(e);
                }
                tile = null;
            }
            // Downloads the tile image; the tile stays null if that fails
            InputStream inputStream = null;
            try {
                int width = tileSource.width;
                int height = tileSource.height;
                inputStream = url.openConnection().getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Preconditions.checkNotNull(inputStream, "from must not be null.");
                // Copies 4096-byte chunks until read returns -1; only a complete read builds the
                // Tile.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        byte[] bytes = stream.toByteArray();
                        tile = new Tile(width, height, bytes);
                        break;
                    }
                    stream.write(buffer, 0, read);
                }
            } catch (IOException e) {
            } finally {
                // Any IOException leaves tile null. The stream is closed either way, and a failure
                // to close is ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The reply holds no exception, then either 0 alone or 1 followed by the tile written
            // with PARCELABLE_WRITE_RETURN_VALUE.
            reply.writeNoException();
            if (tile == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                tile.writeToParcel(reply, 1);
            }
            return true;
        }
        return false;
    }
}
