/*
 * Stand-in for the Google Maps SDK interface com.google.android.gms.maps.model.TileProvider. The
 * stand-in map never asks for tiles (nothing is drawn); callers and tests may.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Returned when there is no tile for a position. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
