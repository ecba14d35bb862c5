/*
 * Fetches the POI photos sent by the given user and shows them through ContributionsListAdapter.
 * The base class handles the dialog, the errors and the empty case.
 */
package com.welletor.mep.tasks;

import com.welletor.mep.ShowPOIsCustomListActivity;
import com.welletor.mep.extra.ContributionsListAdapter;
import com.welletor.mep.model.POIUserPhoto;
import com.welletor.mep.service.POIsService;

import java.util.ArrayList;

/**
 * This task loads the photos of POIs that the current user has sent.
 */
public class GetUserPOIsPhotosTask extends GetUserPOIsListTask<POIUserPhoto> {

    public GetUserPOIsPhotosTask(ShowPOIsCustomListActivity activity) {
        super(activity);
    }

    @Override
    protected ArrayList<POIUserPhoto> onLoad(String userName) throws Exception {
        // execute() runs the request on the calling thread, which is the task's background thread
        // here. A null body gets the same handling in the base class as a failed request.
        return new POIsService().GetPOIsUserPhotoList(userName).execute().body();
    }

    @Override
    protected ContributionsListAdapter onCreateAdapter(ArrayList<POIUserPhoto> list) {
        // The photo list goes in the fourth adapter argument and every other list slot is null.
        // The meaning of each slot is set by ContributionsListAdapter.
        return new ContributionsListAdapter(activity, null, null, list, null, null);
    }
}
