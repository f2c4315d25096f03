/*
 * Carries the content of one map tile: its address, the clusters that summarize groups of results,
 * and the results shown one by one.
 */
package com.ixtanor.witest.map;

import com.ixtanor.witest.general.result.GeotaggedResult;
import com.ixtanor.witest.general.result.ResultsCluster;

import java.util.List;

public class ResultsTile
{
   private TileAddress tileAddress;
   private List<ResultsCluster> clusters;
   private List<GeotaggedResult> individualResults;
     
   /**
    * The no-argument constructor leaves every field null until setters fill them, so either list
    * may be null.
    */
   public ResultsTile()
   {     
   }
   
   public ResultsTile(TileAddress tileAddress, List<ResultsCluster> clusters, List<GeotaggedResult> individualResults)
   {
      this.tileAddress = tileAddress;
      this.clusters = clusters;
      this.individualResults = individualResults;
   }
   
   
   public TileAddress getTileAddress()
   {
      return this.tileAddress;
   }
   
   public void setTileAddress(TileAddress tileAddress)
   {
      this.tileAddress = tileAddress;
   }
   
   public List<ResultsCluster> getClusters()
   {
      return this.clusters;
   }
   
   public void setClusters(List<ResultsCluster> clusters)
   {
      this.clusters = clusters;
   }
   
   public List<GeotaggedResult> getIndividualResults()
   {
      return this.individualResults;
   }
   
   public void setIndividualResults(List<GeotaggedResult> individualResults)
   {
      this.individualResults = individualResults;
   }
   
   /**
    * Counts every result the tile stands for: individual results plus the size of each cluster,
    * with a null list counting as zero. For 3 individual results and clusters of sizes 4 and 6, it
    * returns 13.
    */
   public long getTotalResultsCount()
   {
      long count = 0;
      
      if (this.individualResults != null)
      {
         count += this.individualResults.size();
      }
      
      if (this.clusters != null)
      {
         for(ResultsCluster cluster : clusters)
         {
            count += cluster.getSize();
         }
      }
      
      return count;
   }
}
