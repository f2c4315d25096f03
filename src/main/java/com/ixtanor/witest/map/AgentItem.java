/*
 * Wraps an ActiveAgent as an item for the maps clustering library, fixing its map position once at
 * construction.
 */
package com.ixtanor.witest.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;

public class AgentItem implements ClusterItem
{
   private final LatLng mPosition;
   private ActiveAgent agent;

   public AgentItem(ActiveAgent agent)
   {
      this.agent = agent;
      GeoAddress geo = agent.getGeoAddress();
      // An agent without a GeoAddress is placed at latitude 0, longitude 0; later changes to the
      // agent's address do not move the item, since the position is final.
      double lat = geo == null ? 0 : geo.getLatitude();
      double lng = geo == null ? 0 : geo.getLongitude();
      mPosition = new LatLng(lat, lng);
   }
   
   public ActiveAgent getAgent()
   {
      return agent;
   }

   @Override
   public LatLng getPosition()
   {
      return mPosition;
   }
}
