/*
 * Declares the picture endpoints that Retrofit turns into calls against the selected environment's
 * base URL. Every method answers with a StatusResponse whose message field carries the payload.
 * The paths are relative, so they are appended to the base URL, and skip and limit page through
 * the results.
 */
package com.melredex.dap.api;

import com.melredex.dap.services.request.DonatePictureRequest;
import com.melredex.dap.services.request.FlagPictureRequest;
import com.melredex.dap.services.response.CausesResponse;
import com.melredex.dap.services.response.FlagPictureResponse;
import com.melredex.dap.services.response.PicturesResponse;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.services.response.model.DonatePictureResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Provides endpoints for donating, listing, flagging and liking pictures.
 */
public interface PictureService {

    /**
     * featured is 1 for the popular list and 0 for the newest; an empty tag filters nothing.
     */
    @GET("picture")
    Single<StatusResponse<PicturesResponse>> getPictures(@Query("skip") final int skip,
                                                         @Query("limit") final int limit,
                                                         @Query("region") final String region,
                                                         @Query("featured") final int featured,
                                                         @Query("tag") final String tag);

    /**
     * Pages through one cause's pictures with the same skip and limit as getPictures, but takes no
     * featured or tag filter.
     */
    @GET("cause/{causeId}/pictures")
    Single<StatusResponse<PicturesResponse>> getCausePictures(@Path("causeId") final int causeId,
                                                              @Query("skip") final int skip,
                                                              @Query("limit") final int limit,
                                                              @Query("region") final String region);

    /**
     * Answers with the causes the user donated to, each holding that user's pictures.
     */
    @GET("picture/user/{userId}")
    Single<StatusResponse<CausesResponse>> getUserCauses(@Path("userId") final int userId);

    /**
     * The body is written by the Gson converter set up in ApiRepository, which formats Date values
     * as yyyy-MM-dd HH:mm:ss.
     */
    @POST("picture")
    Single<StatusResponse<DonatePictureResponse>> donatePicture(@Body final DonatePictureRequest request);

    /**
     * The flag reason travels in the JSON body, not in the query.
     */
    @POST("picture/{pictureId}/flag")
    Single<StatusResponse<FlagPictureResponse>> flagPicture(@Path("pictureId") final int pictureId,
                                                            @Body final FlagPictureRequest request);

    /**
     * Answers with the new like count.
     */
    @POST("picture/{pictureId}/like")
    Single<StatusResponse<Integer>> likePicture(@Path("pictureId") final int pictureId);

    /**
     * Uses the same path as likePicture, so only the HTTP method tells an unlike from a like, and
     * it also answers with a count.
     */
    @DELETE("picture/{pictureId}/like")
    Single<StatusResponse<Integer>> unlikePicture(@Path("pictureId") final int pictureId);
}
