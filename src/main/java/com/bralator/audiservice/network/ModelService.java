/*
 * Retrofit interface that fetches the model list with a GET that takes no parameters; the leading
 * slash resolves the path from the host root of the base URL.
 */
package com.bralator.audiservice.network;

import com.bralator.audiservice.model.ModelListResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ModelService {

    @GET("/imb/rest/car")
    Call<ModelListResponse> getModelList();
}
