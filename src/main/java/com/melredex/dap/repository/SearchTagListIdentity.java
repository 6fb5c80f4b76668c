/*
 * Identity function that returns its string list as it is, so flatMapIterable can emit each search
 * tag singly when building the combined tag list.
 */
package com.melredex.dap.repository;

import io.reactivex.functions.Function;

import java.util.List;

public final class SearchTagListIdentity implements Function<List<String>, List<String>> {

    public static final SearchTagListIdentity instance = new SearchTagListIdentity();

    private SearchTagListIdentity() {

    }

    @Override
    public final List<String> apply(List<String> strings) throws Exception {
        return strings;
    }
}
