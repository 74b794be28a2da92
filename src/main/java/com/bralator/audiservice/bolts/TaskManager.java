package com.bralator.audiservice.bolts;

import android.content.Context;
import android.content.res.Resources;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.ModelListResponse;
import com.bralator.audiservice.model.RegistrationRequest;
import com.bralator.audiservice.model.RegistrationResult;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.model.partner.PartnerList;
import com.bralator.audiservice.model.youtube.VideoList;
import com.bralator.audiservice.network.ModelService;
import com.bralator.audiservice.network.PartnerService;
import com.bralator.audiservice.network.RegistrationService;
import com.bralator.audiservice.network.YoutubeService;
import com.bralator.audiservice.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network calls of the app as bolts Tasks. Each call runs in the background and its task completes
 * on the main thread, so continuations added without an executor may touch views. A non-2xx
 * answer or an I/O failure faults the task; a token cancelled before the answer is handled
 * cancels it. Base URLs, keys and limits come from the string settings (settings.xml).
 */
public class TaskManager {

    private static final int YOUTUBE_MAX_RESULTS = 50;

    private static Context mContext;

    /**
     * Called once from App.onCreate, before any call.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Partners within maxDistanceKm of the position, nearest first.
     */
    public static Task<List<Partner>> getPartnerList(int maxDistanceKm, double lat, double lng, CancellationToken ct) {
        return partners(partnerService().getPartnerListByLocation(clientId(), lat + "," + lng, maxDistanceKm, maxCount()), ct);
    }

    public static Task<List<Partner>> getPartnerListByCap(int maxDistanceKm, String cap, CancellationToken ct) {
        return partners(partnerService().getPartnerListByCap(clientId(), cap, maxDistanceKm, maxCount()), ct);
    }

    public static Task<List<Partner>> getPartnerListByCity(int maxDistanceKm, String city, CancellationToken ct) {
        return partners(partnerService().getPartnerListByCity(clientId(), city, maxDistanceKm, maxCount()), ct);
    }

    /**
     * The videos of the configured playlist.
     */
    public static Task<VideoList> getYoutubeVideos(CancellationToken ct) {
        Resources res = mContext.getResources();
        YoutubeService service = retrofit(R.string.youtube_base_url).create(YoutubeService.class);
        return execute(service.getPlaylistItems("snippet", res.getString(R.string.youtube_playlist_id),
                YOUTUBE_MAX_RESULTS, res.getString(R.string.youtube_api_key)), ct);
    }

    /**
     * The car models offered by the survey.
     */
    public static Task<ModelListResponse> getModelList(CancellationToken ct) {
        return execute(retrofit(R.string.imb_base_url).create(ModelService.class).getModelList(), ct);
    }

    /**
     * Registers the survey's values with the IMB service.
     */
    public static Task<RegistrationResult> performRegistration(RegistrationRequest request, CancellationToken ct) {
        return execute(retrofit(R.string.imb_base_url).create(RegistrationService.class).performRegistration(request), ct);
    }

    private static Task<List<Partner>> partners(Call<PartnerList> call, CancellationToken ct) {
        return execute(call, ct).onSuccess(new Continuation<PartnerList, List<Partner>>() {
            @Override
            public List<Partner> then(Task<PartnerList> task) throws Exception {
                return task.getResult().getPartners();
            }
        });
    }

    /**
     * Runs the call on the background executor and completes the returned task on the main
     * thread.
     */
    private static <T> Task<T> execute(final Call<T> call, final CancellationToken ct) {
        return Task.call(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Response<T> response = call.execute();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + call.request().url());
                }
                return response.body();
            }
        }, Task.BACKGROUND_EXECUTOR, ct).continueWithTask(new Continuation<T, Task<T>>() {
            @Override
            public Task<T> then(Task<T> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.e("Call failed: " + task.getError());
                }
                if (ct != null && ct.isCancellationRequested()) {
                    return Task.cancelled();
                }
                return task;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static PartnerService partnerService() {
        return retrofit(R.string.partner_base_url).create(PartnerService.class);
    }

    private static Retrofit retrofit(int baseUrlRes) {
        return new Retrofit.Builder()
                .baseUrl(mContext.getString(baseUrlRes))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static String clientId() {
        return mContext.getString(R.string.partner_client_id);
    }

    private static int maxCount() {
        return mContext.getResources().getInteger(R.integer.partner_max_count);
    }
}
