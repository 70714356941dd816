/*
 * Runs a license check for an activity: start builds a checker, records the device's ANDROID_ID
 * and the market name in SessionIds, and posts checkLicense to the main thread. checkLicense
 * assembles the key and salt from resources and registers a LicenseCallback with the checker. That
 * callback routes each of its three outcomes to a LicenseResponseHandler, which updates SessionIds
 * and informs the listener. The activity is held only through a WeakReference.
 */
package license.market;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.google.android.vending.licensing.l;

import app.common.Constants;
import app.util.ResourceLookup;
import app.crypto.SignatureCipher;
import app.text.HexCodec;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LicenseChecker
{
	private int keyResId;
	private String keyPrefix;
	private String userId;
	private int publicKeyResId;

	private WeakReference<FragmentActivity> activityRef;

	private com.google.android.vending.licensing.d_2 checker;
	private LicenseResponseHandler responseHandler;
	private LicenseResponseHandler.ResponseListener listener;

	/**
	 * The first three assignments are overwritten at once by the arguments; the handler is built
	 * here so setListener can forward the listener to it.
	 */
	private LicenseChecker(FragmentActivity activity, String userId, String keyPrefix, int keyResId, String publicKeyResName) {
		this.keyPrefix = "";
		this.userId = Constants.DEFAULT_USER_ID;
		this.listener = null;

		this.userId = userId;
		this.keyPrefix = keyPrefix;
		this.keyResId = keyResId;
		this.activityRef = new WeakReference<FragmentActivity>(activity);
		this.responseHandler = new LicenseResponseHandler(activityRef.get(), this.userId);
		this.publicKeyResId = ResourceLookup.getIdentifier(activity, publicKeyResName, "string");
	}

	public static void start(FragmentActivity activity, LicenseResponseHandler.ResponseListener listener, String userId, String keyPrefix, int keyResId, String marketName, String publicKeyResName)
	{
		final LicenseChecker licenseChecker = new LicenseChecker(activity, userId, keyPrefix, keyResId, publicKeyResName);
		licenseChecker.setListener(listener);
		// SessionIds.deviceId must be set before checkLicense runs, because it is passed into the
		// policy built there; posting to the main looper keeps that order and runs the check on
		// the main thread.
		SessionIds.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		SessionIds.marketName = marketName;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				licenseChecker.checkLicense();
			}
		});
	}

	private void destroyChecker() {
		if (checker != null) {
			checker.n();
		}
	}


	private void checkLicense()
	{
		// The key is keyPrefix followed by the decrypted keyResId resource; the salt is the hex
		// decoding of the decrypted publicKeyResId resource.
		String key = keyPrefix + SignatureCipher.decryptResourceById(activityRef.get(), keyResId);
		String publicKey = SignatureCipher.decryptResourceById(activityRef.get(), publicKeyResId);
		byte[] salt = HexCodec.hexToBytes(publicKey, true);
		l licensePolicy = new l(activityRef.get(), new com.google.android.vending.licensing.a(salt, activityRef.get().getPackageName(), SessionIds.deviceId));
		licensePolicy.e(4320L);

		checker = new com.google.android.vending.licensing.d_2(activityRef.get(), licensePolicy, key);

		com.google.android.vending.licensing.e checkerEvents = new LicenseCallback(checker);
		checker.f(checkerEvents);
	}

	public void setListener(LicenseResponseHandler.ResponseListener listener) {
		this.listener = listener;
		responseHandler.setListener(this.listener);
	}

	private class LicenseCallback implements com.google.android.vending.licensing.e {
		private com.google.android.vending.licensing.d_2 checker;

		public LicenseCallback(com.google.android.vending.licensing.d_2 l) {
			this.checker = l;
		}

		@Override
		public void a(int resultCode, final String responseData) {
			// Each callback calls destroyChecker first, then drops the result if the activity is
			// already finishing.
			destroyChecker();
			if (activityRef.get().isFinishing())
				return;

			responseHandler.onError(checker.k(), responseData, "google", 1001);
		}

		@Override
		public void b(int responseCode) {
			destroyChecker();
			if (activityRef.get().isFinishing())
				return;

			// The lvl_application_error template gets responseCode formatted in; responseCode also
			// becomes the license status, so for "google" the listener reports valid only when it
			// is 4.
			String errorMessage = String.format(Locale.KOREA, activityRef.get().getString(ResourceLookup.getIdentifier(activityRef.get(), "lvl_application_error", "string")), responseCode);
			responseHandler.onApplicationError(checker.k(), errorMessage, "google", 1003, responseCode);
		}

		@Override
		public void c(int resultCode, final String responseData) {
			destroyChecker();
			if (activityRef.get().isFinishing())
				return;

			// Any result code other than 291 is recorded as 1002; 291 is kept, and onDenied then
			// reports a valid license, e.g. 291 gives onLicenseResult(true), while 561 becomes
			// 1002 and gives false.
			int licenseStatus = 1002;
			if (resultCode == 291)
				licenseStatus = resultCode;

			responseHandler.onDenied(checker.k(), responseData, "google", licenseStatus);
		}

	}
}
