/*
 * Pairs a GeotaggedResult with its position as a point from the maps utility projection, so code
 * can work on projected coordinates while keeping the source result; both fields can be replaced
 * through setters.
 */
package com.ixtanor.witest.map;

import com.google.maps.android.projection.Point;
import com.ixtanor.witest.general.result.GeotaggedResult;

public class ProjectedGeotaggedResult
{
   private Point projectedPoint;
   private GeotaggedResult geotaggedResult;
   
   public ProjectedGeotaggedResult(Point projectedPoint, GeotaggedResult geotaggedResult)
   {
      this.projectedPoint = projectedPoint;
      this.geotaggedResult = geotaggedResult;
   }
   
   public Point getProjectedPoint()
   {
      return projectedPoint;
   }
   
   public void setProjectedPoint(Point projectedPoint)
   {
      this.projectedPoint = projectedPoint;
   }
   
   public GeotaggedResult getGeotaggedResult()
   {
      return geotaggedResult;
   }
   
   public void setGeotaggedResult(GeotaggedResult geotaggedResult)
   {
      this.geotaggedResult = geotaggedResult;
   }
}
