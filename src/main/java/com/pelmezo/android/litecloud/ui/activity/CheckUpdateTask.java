/*
 * Fetches the latest release metadata over HTTP on a background thread and compares it with the
 * installed package on the main thread. doInBackground returns a fully buffered copy of the OkHttp
 * response, or null on an IOException. onPostExecute dismisses the progress dialog opened by
 * CheckUpdateClickListener, then shows an up-to-date toast, the activity's update dialog or a
 * network-error toast. Read, JSON and package-lookup exceptions are only printed, so in those
 * cases the dialog closes with no message.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.network.ServiceFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUpdateTask extends AsyncTask {
  /**
   * Gives access to the SettingsActivity through owner.activity, for the dialog, the package
   * manager and showUpdateDialog.
   */
  final CheckUpdateClickListener owner;

  CheckUpdateTask(CheckUpdateClickListener checkUpdateClickListener) {
    owner = checkUpdateClickListener;
  }

  @Override
  @Nullable
  protected final Object doInBackground(Object[] params) {
    return fetchLatestVersion();
  }

  @Nullable
  private static Response fetchLatestVersion() {
    OkHttpClient client = new OkHttpClient();
    Response response = null;
    try {
      Response networkResponse = client.newCall(
          new Request.Builder()
              .url(ServiceFactory.serviceUrl("https://api.fir.im/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN"))
              .build()).execute();
      try {
        // peekBody(Long.MAX_VALUE) copies the whole body into memory. The returned Response
        // therefore stays readable after the network body is closed in the finally block, and
        // onPostExecute can read it on the main thread.
        response = networkResponse.newBuilder()
            .body(networkResponse.peekBody(Long.MAX_VALUE))
            .build();
      } finally {
        networkResponse.body().close();
      }
    } catch (IOException e) {
      // On failure response stays null, which onPostExecute reports as a network error.
      e.printStackTrace();
    }
    return response;
  }

  @Override
  protected final void onPostExecute(@Nullable Object obj) {
    Response response = (Response) obj;
    super.onPostExecute(response);
    // A cancelled task returns before touching the dialog or the activity.
    if (isCancelled()) return;

    try {
      owner.activity.progressDialog.dismiss();
      if (response != null && response.isSuccessful()) {
        String bodyString = response.body().string();
        JSONObject json = new JSONObject(bodyString);
        String onLineVersion = json.getString("versionShort");
        String onLineVersionCode = json.getString("build");
        PackageInfo packageInfo =
            owner.activity.getPackageManager().getPackageInfo(owner.activity.getPackageName(), 0);
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        // The installed app counts as current if the version names match exactly, or if the
        // installed code is at least the online build number. Because of short-circuiting, "build"
        // is parsed only when the names differ. Example: installed code 12 with online build "11"
        // shows the toast. Installed code 12 with build "13" and different names opens the update
        // dialog.
        if (onLineVersion.equals(versionName) || versionCode >= Integer.valueOf(onLineVersionCode)) {
          Toast.makeText(owner.activity.getApplicationContext(), R.string.latest_version,
              Toast.LENGTH_SHORT)
              .show();
        } else {
          owner.activity.showUpdateDialog();
        }
      } else {
        Toast.makeText(owner.activity, R.string.network_error_try_again,
            Toast.LENGTH_SHORT)
            .show();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs the same steps as onPostExecute on an already typed Response.
   */
  private void showVersionResult(@Nullable Response response) {
    super.onPostExecute(response);
    if (isCancelled()) return;

    try {
      owner.activity.progressDialog.dismiss();
      if (response != null && response.isSuccessful()) {
        String bodyString = response.body().string();
        JSONObject json = new JSONObject(bodyString);
        String onLineVersion = json.getString("versionShort");
        String onLineVersionCode = json.getString("build");
        PackageInfo packageInfo =
            owner.activity.getPackageManager().getPackageInfo(owner.activity.getPackageName(), 0);
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        if (onLineVersion.equals(versionName) || versionCode >= Integer.valueOf(onLineVersionCode)) {
          Toast.makeText(owner.activity.getApplicationContext(), R.string.latest_version,
              Toast.LENGTH_SHORT)
              .show();
        } else {
          owner.activity.showUpdateDialog();
        }
      } else {
        Toast.makeText(owner.activity, R.string.network_error_try_again,
            Toast.LENGTH_SHORT)
            .show();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
}
