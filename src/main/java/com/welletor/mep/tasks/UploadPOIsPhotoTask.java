/*
 * Uploads one user photo for a POI in the background and reports the outcome on the add-photo
 * screen. The loading state is shown first. A 200 answer shows a snackbar, finishes the screen and
 * sets a static flag on MainControllerActivity. Any other status, a null response, or an exception
 * during the call leads to onErrorUpdateVisualization.
 */
package com.welletor.mep.tasks;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.POIsAddPhotoActivity;
import com.welletor.mep.R;
import com.welletor.mep.model.POIUserPhoto;
import com.welletor.mep.service.POIsService;

import java.net.HttpURLConnection;

import retrofit2.Response;

public class UploadPOIsPhotoTask extends AsyncTask<POIUserPhoto,String, Response> {

    private POIsAddPhotoActivity addPhotoActivity;

    public UploadPOIsPhotoTask(POIsAddPhotoActivity addPhotoActivity) {

        this.addPhotoActivity = addPhotoActivity;
    }

    @Override
    protected void onPreExecute() {
        addPhotoActivity.onLoadingDetails();
    }

    @Override
    protected Response doInBackground(POIUserPhoto... poiUserPhotos) {

        Response response = null;

        try{

            // Only the first photo is sent; execute() blocks until the server replies.
            response = new POIsService().InsertPOIPhoto(poiUserPhotos[0]).execute();

        }catch (Exception e){
            // response stays null here, so onPostExecute takes its else branch and calls the error
            // display a second time.
            addPhotoActivity.onErrorUpdateVisualization();
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {

        super.onPostExecute(response);

        if(response != null){

            int status = response.code();

            switch (status){

                case HttpURLConnection.HTTP_OK:

                    Snackbar.make(addPhotoActivity.getParentLayout(),
                            addPhotoActivity.getString(R.string.report_ok),
                            Snackbar.LENGTH_LONG).show();

                    addPhotoActivity.onFinish();
                    MainControllerActivity.isPhotoUploaded = true;
                    break;

                // Every status other than 200 lands here, for example 409 or 500.
                default:

                    addPhotoActivity.onErrorUpdateVisualization();
                    break;

            }

        }else{

            addPhotoActivity.onErrorUpdateVisualization();
        }
    }
}
