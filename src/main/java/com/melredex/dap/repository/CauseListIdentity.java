/*
 * Identity function that hands its cause list back unchanged, so flatMapIterable can emit the
 * causes one by one; its single stateless instance is shared.
 */
package com.melredex.dap.repository;

import com.melredex.dap.data.model.Cause;

import io.reactivex.functions.Function;

import java.util.List;

public final class CauseListIdentity implements Function<List<Cause>, List<Cause>> {

    public static final CauseListIdentity instance = new CauseListIdentity();

    private CauseListIdentity() {

    }

    @Override
    public final List<Cause> apply(List<Cause> causes) throws Exception {
        return causes;
    }
}
