/*
 * Tile layer driven by WMS options, whose overlay uses the provider the factory returns for the
 * WMS key. The options stay readable through the generated getter.
 */
package org.jalvidex.geomapperdc.mapper.layer.tile;

import lombok.Getter;

import org.jalvidex.geomapperdc.mapper.GeoMap;
import org.jalvidex.geomapperdc.mapper.layer.tile.option.WMSOptions;
import org.jalvidex.geomapperdc.mapper.layer.tile.tileprovider.TileProviderFactory;

@Getter
public class WMSMapLayer extends TileMapLayer {

    private static final String DEFAULT_NAME = "WMS map layer";

    private WMSOptions options;

    public WMSMapLayer(GeoMap geoMap, WMSOptions options){
        super(geoMap, DEFAULT_NAME);
        this.options = options;
        // The default name is kept only when the service name equals DEF_NO_NAME; any other
        // service name replaces it as the display name.
        if(!options.getServiceName().equals(DEF_NO_NAME))this.displayName = options.getServiceName();
    }

    public WMSMapLayer(GeoMap geoMap, String displayName, WMSOptions options){
        super(geoMap, displayName);
        this.options = options;
    }

    @Override
    public boolean addLayerToMap() {

        setupTileOverlay(this, TileProviderFactory.WMS_DAO);
        // Reports success as whether setupTileOverlay left an overlay.
        return tileOverlay != null;
    }
}
