/*
 * Fetches the POI reviews sent by the given user and shows them through ContributionsListAdapter.
 * The base class handles the dialog, the errors and the empty case.
 */
package com.welletor.mep.tasks;

import com.welletor.mep.ShowPOIsCustomListActivity;
import com.welletor.mep.extra.ContributionsListAdapter;
import com.welletor.mep.model.POIUserReview;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;

/**
 * This task loads the reviews of POIs that the current user has sent.
 */
public class GetUserPOIsReviewsTask extends GetUserPOIsListTask<POIUserReview> {

    public GetUserPOIsReviewsTask(ShowPOIsCustomListActivity activity) {
        super(activity);
    }

    @Override
    protected ArrayList<POIUserReview> onLoad(String userName) throws Exception {
        // The request runs synchronously on the background thread. A null body gets the same
        // handling in the base class as a failed request.
        return new POIsService().GetPOIsUserReviewsList(userName).execute().body();
    }

    @Override
    protected ContributionsListAdapter onCreateAdapter(ArrayList<POIUserReview> list) {
        // The review list goes in the third adapter argument and every other list slot is null.
        return new ContributionsListAdapter(activity, null, list, null, null, null);
    }
}
