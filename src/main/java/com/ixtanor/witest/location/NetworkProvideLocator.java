/*
 * Reads a cached device position from the Android LocationManager without asking for fresh
 * updates, and turns a Location into the app's GeoAddress holding only latitude and longitude.
 * Each lookup returns null when no provider qualifies or no last fix is stored.
 */
package com.ixtanor.witest.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.utils.Logger;

/**
 * The Class NetworkProvideLocator.
 */
public class NetworkProvideLocator
{
   
   /**
    * Gets the client location.
    *
    * @param context the context
    * @return the client location
    */
   public static GeoAddress getClientLocation(Context context)
   {
       // Only the network provider is consulted, and only when it is enabled; a disabled provider
       // and a missing cached fix both give null.
       LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
       if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
          Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          if (location != null)
             return NetworkProvideLocator.getGeoAddressFromLocation(location);
       }
       return null; 
   }
   
   public static Location getClientLocationByCriteria(Context context){
      LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      // An empty Criteria sets no requirements, and passing true to getBestProvider limits the
      // choice to enabled providers; the raw Location is returned, not a GeoAddress.
      Criteria c = new Criteria(); 
      String provider = lm.getBestProvider(c, true);
      if (provider != null){
              Location loc = lm.getLastKnownLocation(provider);
            if (loc != null) {
               Logger.info("myLogs", loc.getProvider());
               return loc;
            }
            else Logger.info("myLogs", "location == null");
      }
       return null;
  }
   
   /**
    * Gets the geo address from location.
    *
    * @param location the location
    * @return the geo address from location
    */
   public static GeoAddress getGeoAddressFromLocation(Location location)
   {
      // A null location maps to null rather than to an empty GeoAddress.
      GeoAddress geoAddress = location == null ? null : new GeoAddress();
      if (geoAddress != null){
         geoAddress.setLatitude(location.getLatitude());
         geoAddress.setLongitude(location.getLongitude());
      }
      return geoAddress;
   }
}
