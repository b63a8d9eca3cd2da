/*
 * Serves Google Maps tiles from image files on local storage. getTile turns tile coordinates into
 * a path relative to the base directory, reads the whole file into memory and wraps the bytes in a
 * 256x256 Tile; a missing or unreadable file, or running out of memory, gives null instead. The
 * base directory, subfolder name and extension come from the constructors, and Lombok's @Data also
 * generates setters, so they can be changed later.
 */
package org.jalvidex.geomapperdc.tool.tileprovider;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.Data;

@Data
public class GMapsLocalTileProvider implements TileProvider {

    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;
    private static final String FILE_EXT_PNG = ".png";
    private static final String FILE_EXT_JPG = ".jpg";

    private static final int BUFFER_SIZE = 16 * 1024;

    private File path;
    private String name;
    private String ext;

    public GMapsLocalTileProvider(File path) {
        this.path = path;
        this.name = null;
        this.ext = FILE_EXT_PNG;
    }

    public GMapsLocalTileProvider(File path, String name) {
        this.path = path;
        this.name = name;
        this.ext = FILE_EXT_PNG;
    }

    /**
     * Only two extensions exist: isPng selects .png, and false selects .jpg.
     */
    public GMapsLocalTileProvider(File path, String name, boolean isPng) {
        this.path = path;
        this.name = name;
        this.ext = isPng ? FILE_EXT_PNG : FILE_EXT_JPG;
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        byte[] image = readTileImage(x, y, z);
        // A null from readTileImage, on any read failure, is passed on as-is rather than becoming
        // an empty Tile.
        return image == null ? null : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
    }

    private byte[] readTileImage(int x, int y, int z) {
        InputStream in = null;
        ByteArrayOutputStream buffer = null;

        try {
            in = new FileInputStream(new File(path, getTileFilename(x, y, z)));
            buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[BUFFER_SIZE];
            // Copies the file in 16 KB chunks until read reports -1 at end of stream, so files of
            // any size are read completely.
            while ((nRead = in.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();

            return buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            // Close failures are ignored because the return value has already been decided by this
            // point.
            if (in != null) try {
                in.close();
            } catch (Exception e) {
            }
            if (buffer != null) try {
                buffer.close();
            } catch (Exception e) {
            }
        }
    }

    private String getTileFilename(int x, int y, int z) {
        if (name != null) {
            // Folders go zoom, then row, then column; for example, name "Topo" with x=7, y=12, z=5
            // gives "Topo/Z5/12/7.png".
            return name + "/" + "Z" + z + "/" + y + "/" + x + ext;
        } else {
            return "Tiles/" + "GMap" + "/" + "Z" + z + "/" + y + "/" + x + ext;
        }
    }
}
