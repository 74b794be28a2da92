/*
 * Retrofit interface that sends a RegistrationRequest as the body of a PUT and returns a
 * RegistrationResult, with both converted by the converter configured on the Retrofit instance.
 */
package com.bralator.audiservice.network;

import com.bralator.audiservice.model.RegistrationRequest;
import com.bralator.audiservice.model.RegistrationResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface RegistrationService {

    @PUT("/imb/rest/user")
    Call<RegistrationResult> performRegistration(@Body RegistrationRequest registration);


}
