/*
 * Supplies the clustered and individual results for one requested map tile.
 */
package com.ixtanor.witest.map;

public interface ResultsTileProvider
{
   ResultsTile getGeotaggedResultsTile(TileAddress tileAddress);
}
