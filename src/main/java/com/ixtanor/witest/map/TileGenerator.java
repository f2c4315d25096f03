/*
 * Produces random measurement results over a fixed region and serves them one map tile at a time,
 * merging the points that share a sub-cell of a tile into clusters. On the first tile request it
 * generates 10,000 results, projects each one into unit-width Mercator coordinates, and keeps both
 * lists in public fields for later calls. Each request scans every projected point and keeps those
 * inside the tile bounds from TileUtils. It buckets those points into a 4x4 grid of cells within
 * the tile and returns a ResultsTile that lists lone results and clusters separately.
 */
package com.ixtanor.witest.map;

import android.support.v4.util.LongSparseArray;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.projection.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.GeotaggedResult;
import com.ixtanor.witest.general.result.ResultsCluster;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Stub implementation of tile generation.
 *
 */
public class TileGenerator implements ResultsTileProvider {

    /**
     * 7 * 24 * 3600 * 1000 = 604,800,000, which still fits in an int, so it can be passed to
     * Random.nextInt.
     */
    public static final int ONE_WEEK_IN_MILLIS = 7 * 24 * 3600 * 1000;

    /**
     * Each tile is split into 4 x 4 = 16 cells, and points sharing a cell are merged.
     */
    private static final int TILE_INTERNAL_GRID_SIZE = 4;

    public List<GeotaggedResult> geotaggedResults;
    public List<ProjectedGeotaggedResult> projectedGeotaggedResults;
    private String[] providers = {"BEELINE", "MTS", "MEGAFON", "TELE-2"};

    public List<GeotaggedResult> generateResults(LatLng northEast, LatLng southWest, long count) {
        List<GeotaggedResult> results = new ArrayList<>();

        // A south-west longitude greater than the north-east one means the box wraps across
        // longitude 180.
        boolean crossing180thMeridian = southWest.getLongitude() > northEast.getLongitude();

        double latitudeLen = northEast.getLatitude() - southWest.getLatitude();
        double longitudeLen;
        if(crossing180thMeridian) {
            // Example: south-west 170 and north-east -170 give 360 + (-340) = 20 degrees of width.
            longitudeLen = 360 + (northEast.getLongitude() - southWest.getLongitude());
        } else {
            longitudeLen = northEast.getLongitude() - southWest.getLongitude();
        }

        Random random = new Random();
        for (long i = 0; i < count; i++) {
            // Offsets are uniform in [0, length), measured from the south-west corner.
            double relLat = random.nextDouble() * latitudeLen;
            double relLng = random.nextDouble() * longitudeLen;

            double lat = relLat + southWest.getLatitude();
            double lng = relLng + southWest.getLongitude();

            //Correct the overflow
            if(lng > 180) {
                // Example: 170 + 15 = 185 wraps to -175; only longitude is wrapped, since latitude
                // never leaves the given range.
                lng -= 360;
            }

            LatLng position = new LatLng(lat, lng);

            GeotaggedResult geotaggedResult = new GeotaggedResult();

            int providerIndex = random.nextInt(providers.length);

            geotaggedResult.setProviderName(providers[providerIndex]);
            geotaggedResult.setAgentIp("127.0.0.1");
            geotaggedResult.setPosition(position);
            // The timestamp is uniform over the week before now.
            long timestamp = System.currentTimeMillis() - random.nextInt(ONE_WEEK_IN_MILLIS);
            geotaggedResult.setTimestamp(new Date(timestamp));
            // Delay falls in [0, 300) and both speeds fall in [0, 20000).
            geotaggedResult.setTwoWayDelay(random.nextDouble() * 300);
            geotaggedResult.setDownloadSpeed(random.nextDouble() * 20 * 1000);
            geotaggedResult.setUploadSpeed(random.nextDouble() * 20 * 1000);

            results.add(geotaggedResult);
        }

        return results;
    }

    private List<ProjectedGeotaggedResult> projectGeotaggedResults(List<GeotaggedResult> geotaggedResults) {
        List<ProjectedGeotaggedResult> results = new ArrayList<>();

        // A world width of 1 puts points in the same unit space that TileUtils.getTileBounds uses.
        SphericalMercatorProjection projection = new SphericalMercatorProjection(TileUtils.DEFAULT_WORLD_WIDTH);

        for (GeotaggedResult geotaggedResult : geotaggedResults) {
            LatLng wiLatLng = geotaggedResult.getPosition();
            // The projection takes the Play services LatLng type, so the app's own LatLng is
            // copied field by field.
            com.google.android.gms.maps.model.LatLng latLng =
                    new com.google.android.gms.maps.model.LatLng(wiLatLng.getLatitude(), wiLatLng.getLongitude());
            Point point = projection.toPoint(latLng);

            ProjectedGeotaggedResult projectedGeotaggedResult = new ProjectedGeotaggedResult(point, geotaggedResult);
            results.add(projectedGeotaggedResult);
        }

        return results;
    }

    @Override
    public ResultsTile getGeotaggedResultsTile(TileAddress tileAddress) {
        // Data is built only on the first call and reused after that; because these fields are
        // public and checked for null, assigning them first makes the method tile that data
        // instead.
        if(geotaggedResults == null) {
            //Generate all results at the first call
            geotaggedResults = generateResults(new LatLng(73.43, 166.29), new LatLng(40.58, 26.1), 10000);
        }
        if(projectedGeotaggedResults == null) {
            // Projection runs once, from whatever geotaggedResults held at that moment.
            projectedGeotaggedResults = projectGeotaggedResults(geotaggedResults);
        }

        if(tileAddress.getZoom() > 31) {
            throw new IllegalArgumentException("This implementation doesn't support zoom greater than 31");
        }

        SphericalMercatorProjection projection = new SphericalMercatorProjection(TileUtils.DEFAULT_WORLD_WIDTH);

        // This is the number of tiles per side at this zoom; zoom 3 gives 8.
        long numRows = (long)Math.pow(2, tileAddress.getZoom());
        // This is the width of one internal cell in unit coordinates; zoom 3 gives 1/8/4 =
        // 0.03125.
        double internalRowWidth = TileUtils.getTileWidth(tileAddress.getZoom()) / TILE_INTERNAL_GRID_SIZE;

        Bounds tileBounds = TileUtils.getTileBounds(tileAddress);

        // The value type records the state of a cell: no entry means empty, a GeotaggedResult
        // means one point, and a ResultsCluster means two or more.
        LongSparseArray<Object> array = new LongSparseArray<>();
        for(ProjectedGeotaggedResult projectedResult : projectedGeotaggedResults) {
            Point p = projectedResult.getProjectedPoint();
            if(tileBounds.contains(p.x, p.y)) {
                GeotaggedResult currentResult = projectedResult.getGeotaggedResult();
                // internalX and internalY fall in [0, 4) for points inside the tile, counted in
                // cells from the tile's top-left corner.
                double internalX = (p.x - tileBounds.minX) / internalRowWidth;
                double internalY = (p.y - tileBounds.minY) / internalRowWidth;
                // Example: internalX 2.7 and internalY 1.2 give key 4*2 + 1 = 9, so the keys run
                // from 0 to 15.
                long key = getPackedCoord(TILE_INTERNAL_GRID_SIZE, internalX, internalY);
                Object value = array.get(key);
                if(value == null) {
                    //Unique cell
                    array.put(key, currentResult);
                } else if(value instanceof GeotaggedResult) {
                    GeotaggedResult extractedResult = (GeotaggedResult)value;
                    // The point is snapped to the corner of its cell in world coordinates.
                    // Example: zoom 1 gives 8 cells across, and p.x 0.30 becomes floor(2.4)/4/2 =
                    // 0.25; the cluster keeps the position of the second point's cell.
                    double clusterX = Math.floor(p.x * TILE_INTERNAL_GRID_SIZE * numRows) / TILE_INTERNAL_GRID_SIZE / numRows;
                    double clusterY = Math.floor(p.y * TILE_INTERNAL_GRID_SIZE * numRows) / TILE_INTERNAL_GRID_SIZE / numRows;
                    com.google.android.gms.maps.model.LatLng gLatLng = projection.toLatLng(new Point(clusterX, clusterY));
                    LatLng latLng = new LatLng(gLatLng.latitude, gLatLng.longitude);
                    ResultsCluster resultsCluster = new ResultsCluster();
                    resultsCluster.setPosition(latLng);
                    // A second point turns the single result into a cluster of size 2 whose
                    // download speed is the mean of the two points.
                    resultsCluster.setSize(2);
                    resultsCluster.setAverageDownloadSpeed((currentResult.getDownloadSpeed() + extractedResult.getDownloadSpeed()) / 2);
                    array.put(key, resultsCluster);
                } else if(value instanceof ResultsCluster) {
                    ResultsCluster resultsCluster = (ResultsCluster)value;
                    long oldSize = resultsCluster.getSize();
                    long newSize = oldSize + 1;
                    double oldAverageSpeed = resultsCluster.getAverageDownloadSpeed();
                    // This is a running mean. Example: size 2 with average 100 plus a new speed of
                    // 130 gives (200 + 130) / 3 = 110.
                    double newAverageSpeed = (oldSize * oldAverageSpeed + currentResult.getDownloadSpeed()) / newSize;
                    resultsCluster.setSize(newSize);
                    resultsCluster.setAverageDownloadSpeed(newAverageSpeed);
                }
            }
        }

        List<GeotaggedResult> individualResults = new ArrayList<>();
        List<ResultsCluster> clusters = new ArrayList<>();
        // LongSparseArray keeps its keys sorted, so both lists come out in ascending cell-key
        // order.
        for(int i = 0; i < array.size(); i++) {
            Object value = array.valueAt(i);
            if(value instanceof GeotaggedResult) {
                individualResults.add((GeotaggedResult)value);
            } else if(value instanceof ResultsCluster) {
                clusters.add((ResultsCluster)value);
            }
        }

        return new ResultsTile(tileAddress, clusters, individualResults);
    }

    private static long getPackedCoord(long numRows, double x, double y) {
        // x is scaled by the row count so that each (column, row) cell gets a distinct key.
        return (long)(numRows * Math.floor(x) + Math.floor(y));
    }

}
