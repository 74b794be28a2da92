/*
 * Retrofit interface for partner lookups. All three GET calls share the client id, the maximum
 * distance and the maximum count, and differ only in what q holds: coordinates, a city, or a value
 * for the zipcode endpoint.
 */
package com.bralator.audiservice.network;

import com.bralator.audiservice.model.partner.PartnerList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PartnerService {

    @GET("/api/json/v2/audi-ita/latlng")
    Call<PartnerList> getPartnerListByLocation(@Query("clientId") String clientId,
                                               @Query("q") String latlng,
                                               @Query("maxdistance") int maxdistance,
                                               @Query("maxcount") int maxcount);

    /**
     * Parameters form the query string in declaration order; for example, clientId abc, q Rome, 20
     * and 5 give ?clientId=abc&q=Rome&maxdistance=20&maxcount=5, resolved against the host root
     * because of the leading slash.
     */
    @GET("/api/json/v2/audi-ita/city")
    Call<PartnerList> getPartnerListByCity(@Query("clientId") String clientId,
                                           @Query("q") String city,
                                           @Query("maxdistance") int maxdistance,
                                           @Query("maxcount") int maxcount);

    @GET("/api/json/v2/audi-ita/zipcode")
    Call<PartnerList> getPartnerListByCap(@Query("clientId") String clientId,
                                          @Query("q") String cap,
                                          @Query("maxdistance") int maxdistance,
                                          @Query("maxcount") int maxcount);
}
