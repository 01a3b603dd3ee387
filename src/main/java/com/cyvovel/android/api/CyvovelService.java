/*
 * Runs queued API requests on IntentService's worker thread, taking one request from the app's
 * ApiRequestQueue for each intent it handles.
 */
package com.cyvovel.android.api;

import android.app.IntentService;
import android.content.Intent;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.api.request.ApiRequest;

public class CyvovelService extends IntentService {

    public CyvovelService() {
        super("CyvovelService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ApiRequest request = CyvovelApp.getInstance().getApi().pollRequest();
        if(request != null) {
            // execute's return value becomes the status, and it is set before broadcastResult so
            // the broadcasts can carry it.
            request.setStatus(request.execute());
            request.broadcastResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
