package com.ixtanor.witest.location;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.mobile.Cell;

/**
 * Finds where the serving cell is. The phone knows no position of a GSM cell by its id, so the
 * network provider's last fix, which the phone takes from the cells and Wi-Fi around it, stands for
 * it; the given cell must therefore be the serving one. Null when there is no such fix.
 */
public class CellsLocationTask extends AsyncTask<Cell, Void, GeoAddress>
{
   
   /** The context. */
   private Context context;
   
   public CellsLocationTask(Context context)
   {
      this.context = context;
   }
   
   @Override
   protected GeoAddress doInBackground(Cell... cells)
   {
      // The given cells are not read; any call, even with none, returns the same provider fix or
      // null.
      return NetworkProvideLocator.getClientLocation(context);
   }
}
