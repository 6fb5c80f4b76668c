package com.melredex.dap.repository;

import com.melredex.dap.data.model.Cause;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Identity function over a cause list, passed where the stream API expects a mapper that returns
 * an iterable of causes.
 */
public final class CauseListPrefetcher implements Function<List<Cause>, List<Cause>> {

    public static final CauseListPrefetcher instance = new CauseListPrefetcher();

    private CauseListPrefetcher() {

    }

    @Override
    public final List<Cause> apply(List<Cause> causes) throws Exception {
        return causes;
    }
}
