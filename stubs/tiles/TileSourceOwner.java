// Stand-in for the Google Maps SDK's internal tile-provider wrapper (play-services-maps, not served by any
// registry reached here): the concrete ITileProviderDelegate stub, holding the provider whose tiles it serves.
package tiles;

import maps.delegates.TileProviderStub;

public class TileSourceOwner extends TileProviderStub {
    public final TileSource tileSource;

    public TileSourceOwner(TileSource tileSource) {
        this.tileSource = tileSource;
    }
}
