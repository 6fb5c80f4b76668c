/*
 * Identity function that returns its picture list unchanged, which lets flatMapIterable emit each
 * picture on its own, as DataRepository does when paging cached pictures.
 */
package com.melredex.dap.repository;

import com.melredex.dap.data.model.Picture;

import io.reactivex.functions.Function;

import java.util.List;

public final class PictureListIdentity implements Function<List<Picture>, List<Picture>> {

    public static final PictureListIdentity instance = new PictureListIdentity();

    private PictureListIdentity() {

    }

    @Override
    public final List<Picture> apply(List<Picture> pictures) throws Exception {
        return pictures;
    }
}
