/*
 * Fetches statistics through StatsApi, reduces the reply to its global section and wraps that
 * section in a StatsGlobal model.
 */
package com.melredex.dap.api;

import com.melredex.dap.data.model.StatsGlobal;

import io.reactivex.Single;

/**
 * Used for fetching global statistics.
 */
public class StatsRepository extends ApiRepository {

    private final StatsApi statsApi = createService(StatsApi.class);

    public Single<StatsGlobal> fetchGlobalStats() {
        return statsApi
                .getStats()
                .map(response -> response.message.stats.global)
                .map(StatsGlobal::new);
    }
}
