/*
 * Serves map tiles from a read-only SQLite file in one of three layouts (MBTiles, RMaps or Orux),
 * chosen from the file extension. The constructor fixes the type first, then opens the database,
 * then reads the zoom limits and, for MBTiles only, the geographic bounds, because those queries
 * branch on the type and need the open database. getTile adapts the zoom or row to the layout,
 * rejects zooms outside the limits, and returns the first matching blob or NO_TILE. After close,
 * getTile returns NO_TILE.
 */
package org.jalvidex.geomapperdc.tool.tileprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.Closeable;
import java.io.File;

public class SQLiteTileProvider implements TileProvider, Closeable {

	/** mbtiles file extension */
	public static final String MBTILES_EXT = ".mbtiles";

	/** sqlitedb file extension */
	public static final String SQLITEDB_EXT = ".sqlitedb";

	/** db file extension */
	public static final String DB_EXT = ".db";

	/*
	 * Interface implementation to use a SQLite database as the source for map tile images.
	 */

	private static final String RMAPS = "RMaps";
	private static final String MBTILES = "MBTiles";
	private static final String ORUX = "Orux";
	private static final int BUFFER_SIZE = 16 * 1024;

	private LatLngBounds mBounds;
	private SQLiteDatabase mDatabase;

	private int tileWidth = 256;
	private int tileHeight = 256;

	/**
	 * These defaults span every int, so every zoom passes isZoomLevelAvailable when no limits
	 * could be read.
	 */
	private int mMinimumZoom = Integer.MIN_VALUE;
	private int mMaximumZoom = Integer.MAX_VALUE;

	private String type;

	public SQLiteTileProvider(File path, String file) {
		this(path + File.separator + file);
	}

	public SQLiteTileProvider(File file) {
		this(file.getAbsolutePath());
	}

	public SQLiteTileProvider(String path) {
		
		// This must run before anything else, since every later step compares type with equals and
		// would fail on a null type.
		setDBType(path);
		
		mDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

		calculateZoomConstraints();
		calculateBounds();
	}

	@Override
	public Tile getTile(int x, int y, int z) {

		Tile tile = TileProvider.NO_TILE;

		// Reverse the zoom level if the database is of RMaps type
		if(type.equals(RMAPS)){
			// For example, a requested zoom of 10 is looked up as stored zoom 7. The zoom limits
			// read from the info table are checked against this converted value.
			z = ( 17 - z );
		}

		if (!isZoomLevelAvailable(z) || !isDatabaseAvailable()) {
			return tile;
		}

		Cursor cursor = createGetTileCursor(x, y, z);
		if (cursor != null) {
			// Only the first matching row is used. On an empty result, isAfterLast is true and
			// NO_TILE is kept.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				tile = new Tile(tileWidth, tileHeight, cursor.getBlob(0));
			}
			cursor.close();
		}
		return tile;
	}

	private Cursor createGetTileCursor(int x, int y, int z) {

		String tableName = "tiles";
		String[] columns = new String[] { "image" };

		if(type.equals(MBTILES)){

			columns = new String[] { "tile_data" };

			// MBTiles stores rows in TMS order, so flip the Y
			y = (int) (Math.pow(2, z) - y) - 1;

			return mDatabase.query(
					tableName,
					columns,
					"tile_column = ? AND tile_row = ? AND zoom_level = ?",
					new String[] { x + "", y + "", z + "" },
					null,
					null,
					null);

		}else
		if(type.equals(ORUX) || type.equals(RMAPS)){
			return mDatabase.query(
					tableName,
					columns,
					"x = ? AND y = ? AND z = ?",
					new String[] { x + "", y + "", z + "" },
					null,
					null,
					null);
		}
		// getTile treats a null cursor as no tile.
		return null;
	}

	@Override
	public void close() {
		if (mDatabase != null) {
			mDatabase.close();
			// Clearing the reference makes a second close a no-op and makes isDatabaseAvailable
			// report false afterwards.
			mDatabase = null;
		}
	}

	public int getMinimumZoom() {
		return mMinimumZoom;
	}

	public int getMaximumZoom() {
		return mMaximumZoom;
	}

	public LatLngBounds getBounds() {
		return mBounds;
	}

	public boolean isZoomLevelAvailable(int zoom) {
		return zoom >= mMinimumZoom && zoom <= mMaximumZoom;
	}

	private void calculateZoomConstraints() {

		if (!isDatabaseAvailable()) {
			return;
		}
		
		if(type.equals(MBTILES)){
			calculateZoomConstraintsMBTiles();
		}else
			if(type.equals(ORUX)){
				calculateZoomConstraintsOrux();
			}else
				if(type.equals(RMAPS)){
					calculateZoomConstraintsRMaps();
				}
	}

	/**
	 * Calculates the zoom constraints for MBTiles files.
	 */
	private void calculateZoomConstraintsMBTiles() {
		Cursor cursor;
		boolean newMetaDataTable = false;
		String[] column = new String[] { "value" };

		cursor = mDatabase.query("metadata", column, "name = ?", new String[] {
				"version" }, null, null, null);
		cursor.moveToFirst();
		// A missing version row counts as 0, which leads to the full table scan below.
		double version = !cursor.isAfterLast() ? cursor.getDouble(0) : 0;
		cursor.close();

		// For example, version 1.3 reads minzoom and maxzoom from metadata, while 1.2 or lower
		// scans the tiles table.
		newMetaDataTable = version > 1.2;

		if (newMetaDataTable) {
			cursor = mDatabase.query("metadata", column, "name = ?",
					new String[] { "minzoom" }, null, null, null);
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				mMinimumZoom = cursor.getInt(0);
			}
			cursor.close();

			cursor = mDatabase.query("metadata", column, "name = ?",
					new String[] { "maxzoom" }, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				mMaximumZoom = cursor.getInt(0);
			}
			cursor.close();
		} else {
			// Scans the zoom_level of every tile row and tracks the smallest and largest values;
			// an empty table leaves the unbounded defaults.
			cursor = mDatabase.query("tiles", new String[] { "zoom_level" },
					null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int min = cursor.getInt(0);
				int max = cursor.getInt(0);

				while (cursor.moveToNext()) {
					int zoom_level = cursor.getInt(0);
					if (zoom_level < min) {
						min = zoom_level;
					}
					if (zoom_level > max) {
						max = zoom_level;
					}
				}
				mMinimumZoom = min;
				mMaximumZoom = max;
			}
			cursor.close();
		}
	}

	/**
	 * Calculates the zoom constraints for OruxMap db files.
	 */
	private void calculateZoomConstraintsOrux() {

		Cursor cursor;

		// The aggregate query always returns exactly one row, holding the lowest and highest z.
		cursor = mDatabase.query("tiles", new String[] { "MIN(z)", "MAX(z)" },
				null, null, null, null, null);
		cursor.moveToFirst();
		mMinimumZoom = cursor.getInt(0);
		mMaximumZoom = cursor.getInt(1);
		cursor.close();
	}

	/**
	 * Calculates the zoom constraints for RMaps sqlitedb files.
	 */
	private void calculateZoomConstraintsRMaps() {

		Cursor cursor;

		cursor = mDatabase.query("info", new String[] { "minzoom" },
				null, null, null, null, null);
		cursor.moveToFirst();
		// A missing info row leaves that limit at its unbounded default.
		if (!cursor.isAfterLast()) {
			mMinimumZoom = cursor.getInt(0);
		}
		cursor.close();
		cursor = mDatabase.query("info", new String[] { "maxzoom" },
				null, null, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			mMaximumZoom = cursor.getInt(0);
		}
		cursor.close();
	}

	private void calculateBounds() {

		if (!isDatabaseAvailable()) {
			return;
		}
		
		if(type.equals(MBTILES)){
			calculateBoundsMBTiles();
		}else
			if(type.equals(ORUX)){
				// no bounds are read for Orux databases
			}else
				if(type.equals(RMAPS)){
					// no bounds are read for RMaps databases
				}
	}

	/**
	 * Calculate bounds for MBTiles.
	 */
	private void calculateBoundsMBTiles() {
		Cursor cursor = mDatabase.query("metadata",
				new String[] { "value" }, "name = ?",
				new String[] { "bounds" }, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			String boundsString = cursor.getString(0);
			// The value is split on commas with optional spaces and read as minLon, minLat,
			// maxLon, maxLat; for example, "-10, 35, 5, 45" gives southwest (35,-10) and northeast
			// (45,5).
			String[] split = boundsString.split(",\\s*");
			double minLon = Double.parseDouble(split[0]);
			double minLat = Double.parseDouble(split[1]);
			double maxLon = Double.parseDouble(split[2]);
			double maxLat = Double.parseDouble(split[3]);

			LatLng northeast = new LatLng(maxLat, maxLon);
			LatLng southwest = new LatLng(minLat, minLon);

			mBounds = new LatLngBounds(southwest, northeast);
		}
		cursor.close();
	}

	private boolean isDatabaseAvailable() {
		return mDatabase != null && mDatabase.isOpen();
	}

	private void setDBType(String path) {

		// extension after the last dot, so dots in directory names are ignored
		String ext = path.substring(path.lastIndexOf('.') + 1);

		// The match is case-sensitive, so ".DB" or ".SQLITEDB" are treated as MBTiles.
		switch(ext){
			case "mbtiles":
				type = MBTILES;
				break;
			case "sqlitedb":
				type = RMAPS;
				break;
			case "db":
				type = ORUX;
				break;
			default:
				// Any unrecognised extension is read with the MBTiles table and column names.
				type = MBTILES; // forced default
				break;
		}

	}

}
