/*
 * Gets an install link for the app from the fir.im service in two steps and opens it in a browser.
 * The first request fetches a download token with GET. The second POSTs that token to the install
 * endpoint and reads the "url" field from the JSON reply. Each address first goes through
 * ServiceFactory.serviceUrl. An IOException or JSONException prints a stack trace, ends the task
 * and opens nothing.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.network.ServiceFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class AppInstallTask extends AsyncTask<Void, Void, Void> {
    final DialogResultListener activity;

    AppInstallTask(DialogResultListener activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    protected final Void doInBackground(final Void[] params) {
        // One client is created per run, and both calls share it.
        OkHttpClient httpClient = new OkHttpClient();

        try {
            String requestUrl = ServiceFactory.serviceUrl("https://api.fir.im/apps/YOUR_FIR_APP_ID/download_token?api_token=YOUR_FIR_API_TOKEN");
            // execute blocks until the reply arrives, which is allowed here because doInBackground
            // runs off the UI thread.
            String response = httpClient.newCall(new Request.Builder().url(requestUrl).build()).execute().body().string();    //Get response body
            JSONObject jObject = new JSONObject(response);
            // getString throws JSONException when the key is absent; the catch below then ends the
            // task before the second request is sent.
            String downloadToken = jObject.getString("download_token");

            String requestUrl2 = ServiceFactory.serviceUrl("https://download.fir.im/apps/YOUR_FIR_APP_ID/install?download_token=" + downloadToken);
            // OkHttp requires a body for POST, so an empty body is sent with the JSON media type
            // taken from SettingsActivity.
            RequestBody requestBody = RequestBody.create(SettingsActivity.MEDIA_TYPE_JSON, "");
            Response response2 = httpClient.newCall(new Request.Builder().url(requestUrl2).method("POST", requestBody).build()).execute();

            // The browser is opened only when response2 is successful.
            if(response2.isSuccessful()) {
                String jsonData = response2.body().string();
                JSONObject jObject2 = new JSONObject(jsonData);
                String url = jObject2.getString("url");

                //Open the url in the browser to download and install the app
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // startActivity is called on the context held in the listener's activity field.
                activity.activity.startActivity(i);
            } else {
                // A failed response is closed without its body being read, so no page is opened.
                response2.close();
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
