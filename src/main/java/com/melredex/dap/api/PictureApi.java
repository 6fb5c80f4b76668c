/*
 * Turns PictureService calls into app models. Each method starts one Retrofit call, takes the
 * payload out of the StatusResponse message and converts the picture and cause responses into
 * Picture and Cause objects. The service is built once, when the object is created, so it keeps
 * the base URL and token handling chosen at that moment. The network call does not run until the
 * returned Single or Completable is subscribed.
 */
package com.melredex.dap.api;

import android.graphics.Bitmap;
import android.util.Pair;

import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;
import com.melredex.dap.services.request.DonatePictureRequest;
import com.melredex.dap.services.request.FlagPictureRequest;
import com.melredex.dap.services.response.model.DonatePictureResponse;
import com.melredex.dap.services.response.model.PictureResponse;
import com.melredex.dap.util.BitmapUtils;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Used for donating, listing, flagging and liking pictures through the {@link PictureService}.
 */
public class PictureApi extends ApiRepository {

    /**
     * Created during construction, so an environment chosen later only reaches a newly built
     * PictureApi.
     */
    private final PictureService pictureService = createService(PictureService.class);

    /**
     * The photo is sent as Base64 text, stamped with the current client date.
     */
    public Single<DonatePictureResponse> donate(Cause cause, String caption, Bitmap photo,
                                                boolean shareToFacebook, boolean shareToTwitter) {
        // The request, the date and the Base64 text are built on the calling thread as soon as
        // donate is called, not when the Single is subscribed, so a large bitmap is encoded right
        // here.
        DonatePictureRequest request = new DonatePictureRequest(cause.id, caption, new Date(),
                BitmapUtils.encodeToBase64(photo), shareToFacebook, shareToTwitter);
        return pictureService.donatePicture(request).map(response -> response.message);
    }

    /**
     * Returns one page of pictures together with the total number of matches.
     */
    public Single<Pair<List<Picture>, Integer>> fetchPictures(int skip, int limit, Region region,
                                                              boolean isPopular, String tag) {
        // isPopular becomes featured 1 or 0. With skip 20 and limit 10, the pair holds the third
        // page of up to ten pictures, plus the server's total count.
        return pictureService
                .getPictures(skip, limit, region.toString(), isPopular ? 1 : 0, tag)
                .map(response -> new Pair<>(toPictures(response.message.pictures),
                        response.message.totalPictures));
    }

    public Single<List<Picture>> fetchCausePictures(Cause cause, int skip, int limit, Region region) {
        return pictureService
                .getCausePictures(cause.id, skip, limit, region.toString())
                .map(response -> toPictures(response.message.pictures));
    }

    /**
     * Each returned cause holds the user's pictures for it.
     */
    public Single<List<Cause>> fetchUserCauses(User user) {
        // Keeps the server's order of causes, and an empty causes list emits an empty list.
        return pictureService
                .getUserCauses(user.id)
                .flattenAsObservable(response -> response.message.causes)
                .map(Cause::new)
                .toList();
    }

    /**
     * Emits whether the server confirmed the flag.
     */
    public Single<Boolean> reportPicture(Picture picture, String reason) {
        return pictureService
                .flagPicture(picture.id, new FlagPictureRequest(reason))
                .map(response -> response.message.flagConfirmed);
    }

    public Completable likePicture(Picture picture, boolean isLiked) {
        if (isLiked) {
            // Like and unlike both answer with the new count, which ignoreElement drops, so
            // callers only learn whether the call succeeded or failed.
            return pictureService.likePicture(picture.id).ignoreElement();
        }

        return pictureService.unlikePicture(picture.id).ignoreElement();
    }

    /**
     * Keeps the response order, with one Picture per PictureResponse.
     */
    private static List<Picture> toPictures(List<PictureResponse> pictureResponses) {
        List<Picture> pictures = new ArrayList<>();
        for (PictureResponse pictureResponse : pictureResponses) {
            pictures.add(new Picture(pictureResponse));
        }
        return pictures;
    }
}
