/*
 * Builds Google Maps tile providers that fetch each tile with a WMS GetMap request. For each x, y
 * and zoom it computes the Web Mercator bounding box. It can reproject that box into EPSG:4326
 * degrees or EPSG:32634 UTM, then fills it into a URL template built once per layer from the
 * layer's options. Tiles outside the layer's zoom range get a null URL, which tells Maps there is
 * no tile.
 */
package org.jalvidex.geomapperdc.mapper.layer.tile.tileprovider;

import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.jalvidex.geomapperdc.coordinate.transformation.UTMTransformations;
import org.jalvidex.geomapperdc.mapper.layer.tile.TileMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.WMSMapLayer;
import org.jalvidex.geomapperdc.mapper.layer.tile.option.WMSOptions;

public class WMSTileProvider extends TileProviderFactory {

    /** The maximum x value */
    protected static final int MAXX = 1;

    /** The maximum y value */
    protected static final int MAXY = 3;

    /** The minimum x value */
    protected static final int MINX = 0;

    /** The minimum y value */
    protected static final int MINY = 2;

    /**
     * Side of the whole projected map square. At zoom z a tile spans MAP_SIZE / 2^z, for example
     * about 2504688.54 at zoom 4.
     */
    private static final double MAP_SIZE = 40075016.69578488;

    /**
     * Top-left corner of the square (x = -half, y = +half), from which tile x grows east and tile
     * y grows south.
     */
    private static final double[] TILE_ORIGIN = new double[]{-MAP_SIZE / 2, MAP_SIZE / 2};
    private static final int ORIG_X = 0;
    private static final int ORIG_Y = 1;

    @Override
    public <T extends TileMapLayer> TileProvider getTileProvider(T mapLayer) {
        WMSMapLayer wmsMapLayer = (WMSMapLayer) mapLayer;
        WMSOptions options = wmsMapLayer.getOptions();

            // Only the four bbox values are left as %f placeholders, filled per tile. Width and
            // height both use the tile size, so every requested image is square.
            final String WMS_FORMAT_STRING = options.getUrlString() +
                "?service=WMS" +
                "&version=" + options.getVersion() +
                "&request=GetMap" +
                "&layers=" + options.getLayers() +
                "&bbox=%f,%f,%f,%f" +
                "&width=" + options.getTileSize() +
                "&height=" + options.getTileSize() +
                "&srs=EPSG:" + options.getSrs() +
                "&format=" + options.getFormat() +
                "&transparent=" + options.isTransparent();

            return new UrlTileProvider(options.getTileSize(), options.getTileSize()) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                if (!checkTileExists(x, y, zoom)) {
                    return null;
                }
                double[] bbox = getBoundingBox(x, y, zoom, options.getSrs());
                // Locale.US keeps a dot as the decimal separator whatever the device locale. The
                // arguments go in minx, miny, maxx, maxy order to fill the template's
                // placeholders.
                String s = String.format(Locale.US, WMS_FORMAT_STRING, bbox[MINX], bbox[MINY], bbox[MAXX], bbox[MAXY]);
                URL url;
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    // A malformed URL is rethrown as an unchecked AssertionError instead of being
                    // returned as null.
                    throw new AssertionError(e);
                }
                return url;
            }

            private boolean checkTileExists(int x, int y, int zoom) {
                // Both zoom bounds are inclusive. Tile x and y are not checked here.
                return (zoom >=  options.getMinZoom() && zoom <=  options.getMaxZoom()) ? true : false;
            }
        };
    }

    /**
     * srs is the same EPSG number written into the request's srs parameter. Every branch keeps the
     * MINX, MAXX, MINY, MAXY index order.
     */
    protected double[] getBoundingBox(int x, int y, int zoom, int srs) {
        double[] bBox = getBoundingBox(x, y, zoom);
        // Mercator corners are returned as they are, converted to degrees for 4326 (longitude as
        // x, latitude as y, in the same minx, maxx, miny, maxy order), or taken through lat/lon
        // into UTM for 32634.
        switch (srs) {
            case 32634:
                double[] bBoxWGS84 = getBoundingBoxInWGS(bBox);
                return getBoundingBoxInUTM(bBoxWGS84);
            case 4326:
                bBoxWGS84 = getBoundingBoxInWGS(bBox);
                return new double[]{bBoxWGS84[1], bBoxWGS84[3], bBoxWGS84[0], bBoxWGS84[2]};
            default: return bBox;
        }
    }


    /**
     * Example at zoom 1 with x=0, y=0: tileSize is 20037508.35, which gives minx -20037508.35,
     * maxx 0, miny 0 and maxy 20037508.35, the north-west quadrant.
     */
    private double[] getBoundingBox(int x, int y, int zoom) {
        double tileSize = MAP_SIZE / Math.pow(2, zoom);
        double minx = TILE_ORIGIN[ORIG_X] + x * tileSize;
        double maxx = TILE_ORIGIN[ORIG_X] + (x+1) * tileSize;
        double miny = TILE_ORIGIN[ORIG_Y] - (y+1) * tileSize;
        double maxy = TILE_ORIGIN[ORIG_Y] - y * tileSize;
        return new double[]{minx, maxx, miny, maxy};
    }

    /**
     * Converts the lower-left and upper-right corners. Because xy2LatLon returns latitude first,
     * the result is {minLat, minLon, maxLat, maxLon}.
     */
    private double[] getBoundingBoxInWGS(double[] bbox) {
        double[] latLngMin = xy2LatLon(bbox[MINX], bbox[MINY]);
        double[] latLngMax = xy2LatLon(bbox[MAXX], bbox[MAXY]);
        return new double[]{latLngMin[0], latLngMin[1], latLngMax[0], latLngMax[1]};
    }

    /**
     * The third and fourth space-separated fields of each latLon2UTM string are parsed as x and y.
     * A shorter string throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
     * NumberFormatException.
     */
    private double[] getBoundingBoxInUTM(double[] bbox) {
        UTMTransformations utmTransformation = new UTMTransformations();
        String utmCoordinatesMin = utmTransformation.latLon2UTM(bbox[0], bbox[1]);
        String utmCoordinatesMax = utmTransformation.latLon2UTM(bbox[2], bbox[3]);
        double minX = Double.parseDouble(utmCoordinatesMin.split(" ")[2]);
        double minY = Double.parseDouble(utmCoordinatesMin.split(" ")[3]);
        double maxX = Double.parseDouble(utmCoordinatesMax.split(" ")[2]);
        double maxY = Double.parseDouble(utmCoordinatesMax.split(" ")[3]);
        return new double[]{minX, maxX, minY, maxY};
    }

    private double[] latLon2XY(double lat, double lon) {
        double tempX = lon * 20037508.34 / 180;
        double tempY = Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180);
        tempY = tempY * 20037508.34 / 180;
        return  new double[]{tempX, tempY};
    }

    /**
     * Inverse spherical Mercator that returns {lat, lon}. x scales linearly to longitude, and y
     * goes through atan(e^y) in degrees. For example, y=0 gives atan(1)=pi/4, which divided by
     * pi/360 is 90, and 90 minus 90 gives latitude 0.
     */
    private static double[] xy2LatLon(double dimX, double dimY) {
        double tempX = dimX * 180 / 20037508.34;
        double tempY = dimY * 180 / 20037508.34;
        tempY = (Math.PI / 180) * tempY;
        tempY = Math.pow(Math.E, tempY);
        tempY = Math.atan(tempY);
        tempY = tempY / (Math.PI / 360);
        tempY = tempY - 90;
        return new double[]{tempY, tempX};
    }

}
