/*
 * Keeps the map's markers in step with the visible area by treating the world as tiles: on each
 * camera change it works out which tiles cover the visible bounds, drops the markers of tiles that
 * left the view, and fetches and draws tiles that entered it. Tile data comes from a
 * ResultsTileProvider, called synchronously inside the camera callback. Every marker added here is
 * recorded with the result or cluster it shows, and the inner MarkersTile tracks each tile's
 * markers so they can be removed together.
 */
package com.ixtanor.witest.map;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.ixtanor.witest.general.result.GeotaggedResult;
import com.ixtanor.witest.general.result.ResultsCluster;
import com.ixtanor.witest.utils.RatingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarkersTileManager implements GoogleMap.OnCameraChangeListener
{
   public static final String TAG = "MarkersTileManager";

   private GoogleMap googleMap;
   private ResultsTileProvider resultsTileProvider;
   
   /**
    * Maps each live marker to the GeotaggedResult or ResultsCluster it represents; entries are
    * added and removed together with the map markers.
    */
   private Map<Marker, Object> markersMap = new HashMap<Marker, Object>();
   /**
    * Tiles currently drawn, keyed by address; lookups depend on TileAddress equals and hashCode
    * comparing x, y and zoom.
    */
   private Map<TileAddress, MarkersTile> displayedTiles = new HashMap<TileAddress, MarkersTile>();

   public MarkersTileManager(GoogleMap googleMap, ResultsTileProvider resultsTileProvider)
   {
      this.googleMap = googleMap;
      this.resultsTileProvider = resultsTileProvider;
   }
   
   /**
    * Adds the marker to the map and records its related object, so getMarkerValue can return it
    * later.
    */
   public Marker addMarker(MarkerOptions markerOptions, Object relatedObject)
   {
      Marker marker = googleMap.addMarker(markerOptions);
      markersMap.put(marker, relatedObject);
      return marker;
   }
   
   /**
    * Forgets the marker's related object before removing it from the map, keeping markersMap
    * limited to markers still shown.
    */
   public void removeMarker(Marker marker)
   {
      markersMap.remove(marker);
      marker.remove();
   }
   
   /**
    * Returns null for a marker not added through this manager or already removed.
    */
   public Object getMarkerValue(Marker marker)
   {
      return markersMap.get(marker);
   }
   
   @Override
   public void onCameraChange(CameraPosition cameraPosition)
   {
      VisibleRegion visibleRegion = this.googleMap.getProjection().getVisibleRegion();
      LatLngBounds bounds = visibleRegion.latLngBounds;
      // The camera zoom is truncated to a whole tile level, so a zoom of 12.7 asks for level-12
      // tiles.
      List<TileAddress> tiles = TileUtils.coverBoundsWithTiles((int)cameraPosition.zoom, bounds);
      
      // remove from display tiles that are out of map current visible region
      for (Iterator<Map.Entry<TileAddress, MarkersTile>> iter = displayedTiles.entrySet().iterator(); iter.hasNext(); )
      {
         // Removal goes through the iterator because changing the map directly while iterating it
         // would throw ConcurrentModificationException.
         Map.Entry<TileAddress, MarkersTile> e = iter.next();
         
         // List.contains compares with TileAddress.equals, so a drawn tile at another zoom level
         // is dropped even if it covers the same area.
         if (!tiles.contains(e.getKey()))
         {
            // remove map markers associated with tile
            MarkersTile tile = e.getValue();
            tile.removeMarkersFromMap();
            
            // remove tile from visible tiles map
            iter.remove();
         }
      }
      
      // add all visible (currently in current map bounds) tiles to display and load their data via ResultsTileProvider.getGeotaggedResultsTile method
      for (TileAddress tileAddress : tiles)
      {
         // Tiles already drawn are skipped, so panning within the same tiles makes no new provider
         // calls.
         if (!displayedTiles.containsKey(tileAddress))
         {  
            long requestBegin = System.nanoTime();
            // The provider call holds up this callback until the tile is returned; its duration is
            // logged.
            ResultsTile resultsTile = resultsTileProvider.getGeotaggedResultsTile(tileAddress);
            long requestEnd = System.nanoTime();
            // 2,500,000 ns logs 2.5.
            double requestElapsedMillis = (requestEnd - requestBegin) / 1000000.0;
            Log.d(TAG, "requestElapsedMillis = " + requestElapsedMillis);
            
            MarkersTile markersTile = new MarkersTile(resultsTile);
            
            // add tile to map
            long markersBegin = System.nanoTime();
            markersTile.addMarkersToMap();
            long markersEnd = System.nanoTime();
            double markersElapsedMillis = (markersEnd - markersBegin) / 1000000.0;
            Log.d(TAG, "markersElapsedMillis = " + markersElapsedMillis);
            
            displayedTiles.put(tileAddress, markersTile);
         }
      }
   }
   
   /**
    * Holds one fetched ResultsTile and the markers drawn for it, so the whole tile can be cleared
    * at once when it leaves the view.
    */
   private class MarkersTile
   {
      private ResultsTile resultsTile;
      private List<Marker> displayedMarkers = new ArrayList<Marker>();
      
      public MarkersTile(ResultsTile resultsTile)
      {
         this.resultsTile = resultsTile;
      }
      
      public ResultsTile getResultsTile()
      {
         return resultsTile;
      }
      
      public List<Marker> getDisplayedMarkers()
      {
         return displayedMarkers;
      }
      
      private MarkerOptions createResultMarkerOptions(GeotaggedResult result)
      {
         MarkerOptions markerOptions = new MarkerOptions();
         LatLng resultPosition = new LatLng( 
             result.getPosition().getLatitude(), 
             result.getPosition().getLongitude() 
         ); 
         markerOptions.position(resultPosition);
         // The icon follows the rating that RatingHelper derives from the result's download speed.
         int resultRating = RatingHelper.getResultRating(result.getDownloadSpeed());
         markerOptions.icon(BitmapDescriptorFactory.fromResource(RatingHelper.getMarkerResId(resultRating)));
         return markerOptions;
      }
      
      private MarkerOptions createClusterMarkerOptions(ResultsCluster cluster)
      {
         MarkerOptions markerOptions = new MarkerOptions();
         LatLng clusterPosition = new LatLng( 
            cluster.getPosition().getLatitude(), 
            cluster.getPosition().getLongitude() 
         ); 
         markerOptions.position(clusterPosition);
         // The title shows the member count and average speed, so a cluster of 5 gets a title
         // starting with "(5) " followed by the speed's text.
         markerOptions.title("(" + cluster.getSize() + ") " + cluster.getAverageDownloadSpeed().toString());
         int resultRating = RatingHelper.getResultRating(cluster.getAverageDownloadSpeed());
         markerOptions.icon(BitmapDescriptorFactory.fromResource(RatingHelper.getMarkerResId(resultRating)));
         return markerOptions;
      }
      
      /**
       * Individual results and clusters are each optional and a null list is skipped; each marker
       * goes through the outer addMarker so its result or cluster is registered for lookup.
       */
      public void addMarkersToMap()
      {
         // add markers for individual results
         if (this.resultsTile.getIndividualResults() != null)
         {
            for (GeotaggedResult result : this.resultsTile.getIndividualResults())
            {
               MarkerOptions markerOptions = this.createResultMarkerOptions(result);
               Marker marker = MarkersTileManager.this.addMarker(markerOptions, result);
               this.displayedMarkers.add(marker);
            }
         }
         
         // add markers for clusters
         if (this.resultsTile.getClusters() != null)
         {
            for (ResultsCluster cluster : this.resultsTile.getClusters())
            {
               MarkerOptions markerOptions = this.createClusterMarkerOptions(cluster);
               Marker marker = MarkersTileManager.this.addMarker(markerOptions, cluster);
               this.displayedMarkers.add(marker);
            }
         }
      }
      
      public void removeMarkersFromMap()
      {
         for (Marker marker : this.displayedMarkers)
         {
            MarkersTileManager.this.removeMarker(marker);
         }
         // Clearing the list after removal makes a repeated call do nothing.
         this.displayedMarkers.clear();
      }
   }
}
