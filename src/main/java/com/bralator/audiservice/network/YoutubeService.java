package com.bralator.audiservice.network;

import com.bralator.audiservice.model.youtube.VideoList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeService {

    /**
     * YouTube Data API v3 playlistItems; part "snippet" brings title, thumbnails and video id.
     */
    @GET("/youtube/v3/playlistItems")
    Call<VideoList> getPlaylistItems(@Query("part") String part,
                                     @Query("playlistId") String playlistId,
                                     @Query("maxResults") int maxResults,
                                     @Query("key") String key);
}
