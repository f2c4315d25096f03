package com.ixtanor.witest.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import ru.ixtanor.wiandroidlib.events.Observable;

/**
 * The Class LocationTracker represents device location tracker.
 */
public class LocationTracker
{
   
   /** Debug tag. */
   public static final String TAG = "LocationTracker";

   /** The Constant TWO_MINUTES. */
   private static final int TWO_MINUTES = 1000 * 60 * 2;
   
   /** The context. */
   private Context context;
   
   /** The manager. */
   LocationManager manager;
   
   /** The handler. */
   private Handler handler;
   
   /** The handler thread. */
   private HandlerThread handlerThread;
   
   /** The location observable. */
   private Observable<Location> locationObservable = new Observable<Location>(null);
   
   /** The token. */
   private String runnableToken = "removeStaleLocationRunnable";
   
   /** The remove stale location runnable. */
   private Runnable removeStaleLocationRunnable = new Runnable()
   {
      // Runs on the tracker thread two minutes after the last accepted fix, so observers see null
      // instead of a fix that has aged past two minutes.
      @Override
      public void run()
      {
         locationObservable.setValue(null);
      }
   };
   
   /** The location listener. */
   private LocationListener locationListener = new LocationListener()
   {
      @Override
      public void onLocationChanged(Location location)
      {
         updateLocation(location);
      }
      @Override
      public void onStatusChanged(String provider, int status, Bundle extras)
      {       
      }
      @Override
      public void onProviderEnabled(String provider)
      {         
      }
      @Override
      public void onProviderDisabled(String provider)
      {
      }
   };
   
   /**
    * Instantiates a new location tracker.
    *
    * @param context the context
    */
   public LocationTracker(Context context)
   {
      this.context = context;
      this.manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
   }
   
   /**
    * Gets the location observable.
    *
    * @return the location observable
    */
   public Observable<Location> getLocationObservable()
   {
      return locationObservable;
   }
   
   /**
    * Checks if is tracking.
    *
    * @return true, if is tracking
    */
   public boolean isTracking()
   {
      // Tracking state is tied to the thread field, which stopTracking resets to null.
      return handlerThread != null;
   }
   
   /**
    * Start tracking.
    */
   public void startTracking()
   {
      // Calling start twice would leak the first thread and its listener registration, so it is
      // rejected.
      if (isTracking())
         throw new RuntimeException("Already tracking.");
   
      // Prepare handler.
      handlerThread = new HandlerThread("LocationTrackerThread");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper());
      
      // Connect to providers.
      connectToProvider(LocationManager.NETWORK_PROVIDER);
      // Network is connected first, so its last known fix is offered first and a GPS fix then
      // replaces it only if isBetterLocation prefers it.
      connectToProvider(LocationManager.GPS_PROVIDER);
   }
   
   /**
    * Stop tracking.
    */
   public synchronized void stopTracking()
   {
      if (isTracking())
      {
         // Updates are removed before the thread quits so no callback is queued to a looper that
         // has stopped.
         manager.removeUpdates(locationListener);
         handlerThread.quit();
   
         handlerThread = null;
         handler = null;
      }
   }
   
   /**
    * Connect to provider.
    *
    * @param providerName the provider name
    */
   private void connectToProvider(String providerName)
   {
      // Providers the device lacks return null here and are skipped, so tracking can start with
      // only one provider or none.
      if (manager.getProvider(providerName) != null)
      {
         // Zero interval and zero distance ask for every update, delivered on the tracker thread's
         // looper rather than the caller's.
         manager.requestLocationUpdates(providerName, 0, 0f, locationListener, handlerThread.getLooper());
         
         // Update location from last known location.
         Location lastLocation = manager.getLastKnownLocation(providerName);
         updateLocation(lastLocation);
      }
   }
   
   /**
    * Checks if is stale.
    *
    * @param location the location
    * @return true, if is stale
    */
   private boolean isStale(Location location)
   {
      // Compares wall clock time with the fix time, so a device clock change can make a fresh fix
      // look stale or a stale one fresh.
      long timeDelta = System.currentTimeMillis() - location.getTime();
      return timeDelta > TWO_MINUTES;
   }
   
   /**
    * Update location.
    *
    * @param newLocation the new location
    */
   private synchronized void updateLocation(Location newLocation)
   {
      // A fix delivered while tracking stops finds no handler and is dropped.
      if (handler == null)
         return;
      Location currentLocation = locationObservable.getValue();
      
      if (newLocation == null)
      {
         // A null fix (no last known location) only clears the current value when that value is
         // already older than two minutes.
         if (currentLocation != null && isStale(currentLocation))
            locationObservable.setValue(null);
      }
      else if (isBetterLocation(newLocation, currentLocation))
      {
         // Cancels the pending clear before publishing, so each accepted fix restarts the two
         // minute window rather than adding a second timer.
         handler.removeCallbacks(removeStaleLocationRunnable, runnableToken);
         locationObservable.setValue(newLocation);
         // Uses uptime, not wall clock time, because Handler scheduling is based on uptimeMillis;
         // a wall clock change cannot move the clear.
         handler.postAtTime(removeStaleLocationRunnable, runnableToken, SystemClock.uptimeMillis() + TWO_MINUTES);
      }
   }
   
   /**
    * Determines whether one Location reading is better than the current Location fix.
    *
    * @param location            The new Location that you want to evaluate
    * @param currentBestLocation The current Location fix, to which you want to compare the new one
    * @return true, if is better location
    */
   protected boolean isBetterLocation(Location location, Location currentBestLocation)
   {
      boolean isBetter = false;
      
      if (currentBestLocation == null)
      {
         // A new location is always better than no location
         isBetter = true;
      }
      else {
         long timeDelta = location.getTime() - currentBestLocation.getTime();
         boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
         boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
         
         boolean isNewer = timeDelta > 0;
   
         if (isSignificantlyNewer)
         {
            // If it's been more than two minutes since the current location, use the new location
            // because the user has likely moved
            isBetter = true;
         }
         else if (isSignificantlyOlder)
         {
            // If the new location is more than two minutes older, it must be worse
            isBetter = false;
         }
         else
         {
            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            // More than 200 meters worse is rejected even from the same provider; for example 250
            // against 30 gives 220.
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
      
            // Check if the old and new location are from the same provider
            boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
      
            // Determine location quality using a combination of timeliness and accuracy
            if (isMoreAccurate)
               isBetter = true;
            else if (isNewer && !isLessAccurate)
               isBetter = true;
            else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
               isBetter = true;
         }
      }
      return isBetter;
   }
   
   /**
    * Checks if is same provider.
    *
    * @param provider1 the provider1
    * @param provider2 the provider2
    * @return true, if is same provider
    */
   private boolean isSameProvider(String provider1, String provider2)
   {
      // Two null providers count as the same provider.
      if (provider1 == null)
         return provider2 == null;
      return provider1.equals(provider2);
   }

   /**
    * Stops tracking if the object is collected while still tracking, but the listener and thread
    * can keep it reachable, so callers should stop explicitly.
    */
   @Override
   protected void finalize() throws Throwable
   {
      super.finalize();
      stopTracking();
   }
}
