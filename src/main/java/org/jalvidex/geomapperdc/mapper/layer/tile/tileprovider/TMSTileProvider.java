/*
 * Gives a TMS layer a tile provider that turns each in-range tile request into a URL built from
 * the layer's options, and gives no URL for zooms outside the layer's range. Tiles are square,
 * with both sides set by the options' tile size.
 */
package org.jalvidex.geomapperdc.mapper.layer.tile.tileprovider;

import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

import org.jalvidex.geomapperdc.mapper.layer.tile.TMSMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.TileMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.option.TMSOptions;

public class TMSTileProvider extends TileProviderFactory {

    @Override
    public <T extends TileMapLayer> TileProvider getTileProvider(T mapLayer) {
        TMSMapLayer tmsMapLayer = (TMSMapLayer) mapLayer;
        TMSOptions options = tmsMapLayer.getOptions();

        return new UrlTileProvider(options.getTileSize(), options.getTileSize()) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                // A null URL means no tile is fetched or drawn for that request.
                if (!checkTileExists(x, y, zoom)) {
                    return null;
                }
                // TMS counts rows from the south, the map asks for them from the north, so y is
                // flipped.
                int tmsY = (1 << zoom) - 1 - y;
                // The tile path is zoom/x/y plus the extension, e.g. "https://host/tiles" gives
                // "https://host/tiles/3/2/5.png".
                String s = options.getUrlString() + "/" + zoom + "/" + x + "/" + tmsY + options.getExt();
                URL url;
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    // A malformed base URL in the options makes every in-range request throw
                    // instead of returning no tile.
                    throw new AssertionError(e);
                }
                return url;
            }

            private boolean checkTileExists(int x, int y, int zoom) {
                // Both bounds are inclusive: with min 3 and max 10, zooms 3 and 10 get URLs, while
                // 2 and 11 get null.
                return zoom >= options.getMinZoom() && zoom <= options.getMaxZoom();
            }
        };
    }
}
