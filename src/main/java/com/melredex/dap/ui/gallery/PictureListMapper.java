package com.melredex.dap.ui.gallery;

import com.melredex.dap.data.model.Picture;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Hands the picture list to the gallery fragment for processing and passes the same list on.
 */
public final class PictureListMapper implements Function<List<Picture>, List<Picture>> {

    public static final PictureListMapper instance = new PictureListMapper();

    private PictureListMapper() {

    }

    @Override
    public final List<Picture> apply(List<Picture> list) throws Exception {
        // The list is handed over and then returned as the same object, so any change the fragment
        // makes to it reaches downstream.
        UserPicturesGalleryFragment.preparePictures(list);
        return list;
    }
}
