/*
 * Identifies a map tile by x, y and zoom, with value equality so it can key hash maps and be found
 * in lists.
 */
package com.ixtanor.witest.map;

public class TileAddress
{
   private long x;
   private long y;
   private long zoom;
   
   public TileAddress()
   {  
   }
   
   public TileAddress(long x, long y, long zoom)
   {
      this.x = x;
      this.y = y;
      this.zoom = zoom;
   }
   
   public long getX()
   {
      return this.x;
   }
   
   public void setX(long x)
   {
      this.x = x;
   }
   
   public long getY()
   {
      return this.y;
   }
   
   public void setY(long y)
   {
      this.y = y;
   }
   
   public long getZoom()
   {
      return this.zoom;
   }
   
   public void setZoom(long zoom)
   {
      this.zoom = zoom;
   }
   
   @Override
   public String toString()
   {
      return "(" + x + ", " + y + ", " + zoom + ")";
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o) 
         return true;
      // The exact class check means an instance of a subclass never equals a TileAddress.
      if (o == null || getClass() != o.getClass()) 
         return false;
      
      TileAddress that = (TileAddress) o;
      if (this.x != that.x) 
         return false;
      if (this.y != that.y) 
         return false;
      if (this.zoom != that.zoom) 
         return false;
      
      return true;
   }

   @Override
   public int hashCode()
   {
      // Each long is folded to an int by XORing its high and low 32 bits, then combined with
      // multiplier 31; for x=1, y=2, zoom=3 this gives 31*1+2=33, then 31*33+3=1026.
      int result = (int) (x ^ (x >>> 32));
      result = 31 * result + (int) (y ^ (y >>> 32));
      result = 31 * result + (int) (zoom ^ (zoom >>> 32));
      return result;
   }
}
