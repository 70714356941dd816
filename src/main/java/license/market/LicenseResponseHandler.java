/*
 * Turns license outcomes into SessionIds updates, a background upload and a listener call. Each of
 * onError, onApplicationError and onDenied first records the status for the market, then stores
 * the response through handleResponse, and last reports to the listener. handleResponse starts a
 * SaveUserTask only when the market is the active one in SessionIds. With no listener set, the
 * activity is finished instead of being notified.
 */
package license.market;

import android.support.v4.app.FragmentActivity;

import app.common.Constants;
import app.update.WorkerThread;
import net.http.HttpHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseResponseHandler
{
	private WeakReference<FragmentActivity> activityRef;
	private ResponseListener listener = null;
	private String userId = Constants.DEFAULT_USER_ID;

	/**
	 * Callbacks the host implements; getUserAgent supplies the User-Agent used for the upload.
	 */
	public interface ResponseListener {
		void onError(String marketName);
		void onLicenseResult(boolean validity, String marketName);
		void onMarketError(String marketName);
		String getUserAgent();
	}

	public LicenseResponseHandler(FragmentActivity activity, String userId)
	{
		this.activityRef = new WeakReference<FragmentActivity>(activity);
		this.userId = userId;
	}

	private void handleResponse(String deviceId, String responseData, String marketName) {
		// A null response is replaced with fixed text so saveResponse and the later upload always
		// receive a string.
		if(responseData == null)
			responseData = "responseData is null ...";

		SessionIds.saveResponse(deviceId, responseData, marketName);
		// Responses from a market other than the active SessionIds.marketName are stored but not
		// uploaded.
		if (!marketName.equals(SessionIds.marketName))
			return;
		if (listener != null) {
			new SaveUserTask(activityRef.get(), activityRef.get().getPackageName(), userId, listener.getUserAgent()).start();
		} else {
			new SaveUserTask(activityRef.get(), activityRef.get().getPackageName(), userId, System.getProperty("http.agent") + "+examplevendor;+ehanja+null").start();
		}
	}

	public void onError(String deviceId, String responseData, String marketName, int licenseStatus) {
		SessionIds.setLicenseStatus(marketName, licenseStatus);
		handleResponse(deviceId, responseData, marketName);
		if (listener != null) {
			listener.onError(marketName);
		} else {
			activityRef.get().finish();
		}
	}

	public void onApplicationError(String deviceId, String message, String marketName, int errNum, int licenseStatus) {
		SessionIds.setLicenseStatus(marketName, licenseStatus);
		handleResponse(deviceId, message, marketName);
		if (listener != null) {
			// For "google" only status 4 counts as valid; "onestore" compares against
			// NOT_FOREGROUND.a(); any other market goes to onMarketError.
			if (marketName.equals("google")) {
				listener.onLicenseResult((licenseStatus == 4) ? true : false, marketName);
			} else if (marketName.equals("onestore")) {
				listener.onLicenseResult((licenseStatus == com.onestore.app.a.c_2.NOT_FOREGROUND.a()) ? true : false, marketName);
			} else {
				listener.onMarketError(marketName);
			}
		} else {
			activityRef.get().finish();
		}
	}

	public void onDenied(String deviceId, String message, String marketName,  int licenseStatus) {
		SessionIds.setLicenseStatus(marketName, licenseStatus);
		handleResponse(deviceId, message, marketName);
		if (listener != null) {
			if (marketName.equals("google")) {
				listener.onLicenseResult(licenseStatus == 291 ? true : false, marketName);
			} else if (marketName.equals("onestore")) {
				listener.onLicenseResult(false, marketName);
			} else {
				listener.onMarketError(marketName);
			}
		} else {
			activityRef.get().finish();
		}
	}

	public void setListener(ResponseListener l) {
		// A null listener fails the instanceof test, so passing null throws ClassCastException;
		// any non-null ResponseListener passes.
		if (!(l instanceof ResponseListener)) {
			throw new ClassCastException("args0 must implement ResponseListener");
		}
		this.listener = l;
	}

	private static class SaveUserTask extends WorkerThread
	{
		private String packageName;
		private String userId;
		private String userAgent;

		public SaveUserTask(FragmentActivity activity, String packageName, String userId,  String userAgent) {
			super(activity, null);
			this.packageName = packageName;
			this.userId = userId;
			this.userAgent = userAgent;
		}

		@Override
		public void run() {
			// Runs on the WorkerThread: if the "save-user" exchange returns JSON, it adds
			// lvlGoogleData as marketName, a dash and the active market's stored responseData,
			// e.g. "google-" plus that data, then posts it back. SessionIds is read when the task
			// runs, not when it is created, and a JSONException drops the upload.
			final JSONObject jsonFromServer = HttpHelper.exchangeJson(userId, "save-user", packageName, userAgent);
			if (jsonFromServer == null) {
				return;
			}

			try {
				jsonFromServer.put("lvlGoogleData", SessionIds.marketName + "-" + SessionIds.toBundle().getString("responseData"));
				HttpHelper.postJson(userId, jsonFromServer, userAgent);
			} catch(JSONException e) {}
		}
	}
}
