package com.ixtanor.witest.services;

import com.ixtanor.witest.general.metrics.MobileMetrics;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Synchronous Retrofit call; a failed request throws RetrofitError.
 */
interface MobileMetricsApi {
    @POST("/remoting/create_mobile_metrics")
    Response newMobileMetrics(@Body MobileMetrics metric);
}
