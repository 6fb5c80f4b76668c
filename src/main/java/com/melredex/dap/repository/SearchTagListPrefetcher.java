package com.melredex.dap.repository;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Identity function over a tag list, used to flatten each cause's search tags into single strings.
 */
public final class SearchTagListPrefetcher implements Function<List<String>, List<String>> {

    public static final SearchTagListPrefetcher instance = new SearchTagListPrefetcher();

    private SearchTagListPrefetcher() {

    }

    @Override
    public final List<String> apply(List<String> strings) throws Exception {
        return strings;
    }
}
