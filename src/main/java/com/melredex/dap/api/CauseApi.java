package com.melredex.dap.api;

import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.StickyHashtag;

import io.reactivex.Single;

import java.util.List;

/**
 * Used for fetching causes and their hashtags through the {@link CauseService}.
 */
public class CauseApi extends ApiRepository {

    private final CauseService causeService = createService(CauseService.class);

    /**
     * Active causes of the region, in the order the server sends them.
     */
    public Single<List<Cause>> fetchCauses(String regionCode) {
        return causeService
                .getCauses(regionCode)
                .flattenAsObservable(response -> response.message.causes)
                .map(Cause::new)
                .toList();
    }

    /**
     * Ended causes of the region, sorted with the latest end date first so they can be grouped by
     * year.
     */
    public Single<List<Cause>> fetchEndedCauses(String regionCode) {
        return causeService
                .getEndedCauses(regionCode)
                .flattenAsObservable(response -> response.message.causes)
                .map(Cause::new)
                .toSortedList();
    }

    public Single<StickyHashtag> fetchStickyHashtag(Cause cause, Region region) {
        return causeService
                .getStickyHashtags(cause.id, region.toString())
                .map(response -> new StickyHashtag(response.message));
    }
}
