/*
 * Tile layer driven by TMS options, whose overlay uses the provider the factory returns for the
 * TMS key. The options stay readable through the generated getter.
 */
package org.jalvidex.geomapperdc.mapper.layer.tile;

import lombok.Getter;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.layer.tile.option.TMSOptions;
import org.jalvidex.geomapperdc.mapper.layer.tile.tileprovider.TileProviderFactory;

@Getter
public class TMSMapLayer extends TileMapLayer {

    private static final String DEFAULT_NAME = "TMS map layer";

    private TMSOptions options;

    public TMSMapLayer(GeoMap geoMap, TMSOptions options){
        super(geoMap, DEFAULT_NAME);
        this.options = options;
        // The default name is kept only when the service name equals DEF_NO_NAME; any other
        // service name replaces it as the display name.
        if(!options.getServiceName().equals(DEF_NO_NAME))this.displayName = options.getServiceName();
    }

    public TMSMapLayer(GeoMap geoMap, String displayName, TMSOptions options){
        super(geoMap, displayName);
        this.options = options;
    }

    @Override
    public boolean addLayerToMap() {

        setupTileOverlay(this, TileProviderFactory.TMS_DAO);
        // Reports success as whether setupTileOverlay left an overlay.
        return tileOverlay != null;
    }
}
