/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.UrlTileProvider: a
 * TileProvider that fetches each tile's bytes from the URL that getTileUrl gives, with plain
 * java.net.
 */
package com.google.android.gms.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    private static final int BUFFER_SIZE = 4096;

    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    /**
     * As in the SDK: NO_TILE when getTileUrl gives null, null when the URL cannot be read.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return NO_TILE;
        }
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new Tile(width, height, bytes.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
