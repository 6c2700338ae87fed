// Stand-in for the tile size a UrlTileProvider holds (Google Maps SDK, play-services-maps, not served by any
// registry reached here); TileProviderStub reads it and locks on it while it builds a tile's URL.
package tiles;

public class TileSource {
    public final int width;
    public final int height;

    public TileSource(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
