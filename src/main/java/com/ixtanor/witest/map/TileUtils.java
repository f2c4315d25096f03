/*
 * Converts between map tile addresses and Mercator coordinates. It lists the tiles that cover a
 * latitude/longitude box at a zoom level and gives a tile's width and bounds in unit-world
 * coordinates. At zoom z there are 2^z tiles per side, indexed from 0 at the top-left.
 */
package com.ixtanor.witest.map;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.projection.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.List;

public class TileUtils {

    /**
     * World spans from 0 to 1 (this is projected coordinates).
     */
    public static final double DEFAULT_WORLD_WIDTH = 1;

    /**
     * Covers bounds with tiles at given zoom level.
     *
     * @return list of tile addresses. Note, that when 180th meridian is crossed, resulting list will contain tiles from the both sides of meridian.
     */
    public static List<TileAddress> coverBoundsWithTiles(int zoom, LatLngBounds bounds) {
        List<TileAddress> result = new ArrayList<>();

        // Projecting onto a world 2^zoom wide makes the integer part of each coordinate the tile
        // index; at zoom 2, x 2.7 is column 2.
        int worldWidth = (int)Math.pow(2, zoom);
        SphericalMercatorProjection projection = new SphericalMercatorProjection(worldWidth);
        Point nePoint = projection.toPoint(bounds.northeast);
        Point swPoint = projection.toPoint(bounds.southwest);

        boolean crossing180thMeridian = (swPoint.x > nePoint.x);

        // Projected y grows southward, so the north-east corner gives the smaller row.
        int ymin = (int)nePoint.y;
        int ymax = (int)swPoint.y;

        if(!crossing180thMeridian) {
            int xmin = (int)swPoint.x;
            int xmax = (int)nePoint.x;
            addTilesInRange(result, zoom, xmin, xmax, ymin, ymax);

        } else {
            // The east part runs from the south-west column to the last column, and the west part
            // runs from column 0 to the north-east column.
            int xmin1 = (int)swPoint.x;
            int xmax1 = worldWidth - 1;
            int xmin2 = 0;
            int xmax2 = (int)nePoint.x;
            // This clamp keeps the west range from repeating columns already in the east range
            // when the box spans the whole world.
            if(xmax2 >= xmin1) {
                xmax2 = xmin1 - 1;
            }

            addTilesInRange(result, zoom, xmin1, xmax1, ymin, ymax);
            // The west part is added only when it is non-empty. Example: zoom 2 with the
            // south-west corner in column 3 and the north-east corner in column 1 gives columns
            // 3..3 and 0..1.
            if(xmax2 >= xmin2) {
                addTilesInRange(result, zoom, xmin2, xmax2, ymin, ymax);
            }
        }

        return result;
    }

    private static void addTilesInRange(List<TileAddress> list, int zoom, int xmin, int xmax, int ymin, int ymax) {
        // Inverted ranges are rejected instead of silently adding nothing.
        if(xmin > xmax || ymin > ymax) {
            throw new IllegalArgumentException("Invalid range");
        }
        
        for (int x = xmin; x <= xmax; x++) {
            for (int y = ymin; y <= ymax; y++) {
                TileAddress tileAddress = new TileAddress(x, y, zoom);
                list.add(tileAddress);
            }
        }
    }

    public static Bounds getTileBounds(TileAddress tileAddress) {
        //Bounds for the tile, with the assumption that the tile is not spanning 180th meridian
        double tileWidth = getTileWidth(tileAddress.getZoom());
        double topLeftX = tileAddress.getX() * tileWidth;
        double topLeftY = tileAddress.getY() * tileWidth;
        double nextTopLeftX = (tileAddress.getX() + 1) * tileWidth;
        double nextTopLeftY = (tileAddress.getY() + 1) * tileWidth;
        // The far edges stop one double below the start of the next tile, so an inclusive
        // containment test puts a point on a shared edge into one tile only.
        double bottomRightX = Math.nextAfter(nextTopLeftX, Double.NEGATIVE_INFINITY);
        double bottomRightY = Math.nextAfter(nextTopLeftY, Double.NEGATIVE_INFINITY);
        // The Bounds arguments are ordered minX, maxX, minY, maxY.
        return new Bounds(topLeftX, bottomRightX, topLeftY, bottomRightY);
    }

    public static double getTileWidth(long zoom) {
        // Example: zoom 3 gives 1/8 = 0.125.
        return DEFAULT_WORLD_WIDTH / Math.pow(2, zoom);
    }
}
