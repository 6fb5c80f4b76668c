package com.melredex.dap.ui.gallery;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Hands the picture list to the gallery fragment for processing and passes the same list on.
 */
public final class PictureListMapper implements Function {

    public static final PictureListMapper instance = new PictureListMapper();

    private PictureListMapper() {

    }

    @Override
    public final Object apply(Object o) throws Exception {
        // The cast assumes the upstream emits a List; any other item fails here with
        // ClassCastException.
        List list = (List) o;
        // The list is handed over and then returned as the same object, so any change the fragment
        // makes to it reaches downstream.
        UserPicturesGalleryFragment.preparePictures(list);
        return list;
    }
}
