/*
 * Hands out one shared tile-provider instance per service key. The TMS and WMS keys map to static
 * singletons created when the class loads, and each subclass turns a map layer into a Maps
 * TileProvider.
 */
package org.jalvidex.geomapperdc.mapper.layer.tile.tileprovider;

import com.google.android.gms.maps.model.TileProvider;

import org.jalvidex.geomapperdc.mapper.layer.tile.TileMapLayer;

public abstract class TileProviderFactory {

    public static final String DB_TILE_DAO = "DBTile";
    public static final String TMS_DAO = "TMS";
    public static final String WMS_DAO = "WMS";
    public static final String LRT_DAO = "LRT";

    private static TMSTileProvider tmsTileProvider = new TMSTileProvider();
    private static WMSTileProvider wmsTileProvider = new WMSTileProvider();

    public static TileProviderFactory getTileProviderFactory(String factoryType) {
        switch (factoryType) {
            case TMS_DAO:
                return tmsTileProvider;
            case WMS_DAO:
                return wmsTileProvider;
        }
        // The DBTile and LRT keys fall through to null, as any unknown key does. A null key throws
        // NullPointerException in the string switch.
        return null;
    }
    public abstract <T extends TileMapLayer> TileProvider getTileProvider(T tileMapLayer);


}
