/*
 * Holds process-wide static license state shared by the license classes: the device id, user id
 * and active market name, plus one MarketState each for "google" and "onestore". Writers pick the
 * state by market name, and toBundle and restoreFromBundle carry the active market's state through
 * an instance-state save and restore.
 */
package license.market;

import android.os.Bundle;

public class SessionIds
{
	public static String deviceId = "";
	public static String userId = "";
	public static String marketName = "google"; // default Google Play

	public static MarketState googleState = new MarketState("google");
	public static MarketState onestoreState = new MarketState("onestore");

	public static Bundle toBundle() {
		// Any market name other than "onestore", including "" or unknown names, maps to
		// googleState.
		MarketState marketState = marketName.equals("onestore") ? onestoreState : googleState;
		return marketState.toBundle();
	}

	public static void setLicenseStatus(String marketName, int licenseStatus) {
		MarketState marketState = marketName.equals("onestore") ? onestoreState : googleState;
		marketState.setLicenseStatus(licenseStatus);
	}

	public static void restoreFromBundle(Bundle savedInstanceState)
	{
		deviceId = savedInstanceState.getString("deviceId", "");
		userId = savedInstanceState.getString("userId", "");
		// Missing keys fall back to "" and status 1000; with marketName "" saveResponse stores
		// nothing, yet setLicenseStatus still writes 1000 into googleState.
		marketName = savedInstanceState.getString("marketName", "");
		saveLicense(userId,
				savedInstanceState.getString("responseData", ""),
				marketName,
				savedInstanceState.getInt("licenseStatus", 1000));
	}

	public static void saveResponse(String deviceId, String message, String marketName) {
		// The "google" branch also copies the passed deviceId into the static userId; "onestore"
		// stores the current static userId, not the argument; other names are ignored.
		if (marketName.equals("google")) {
			googleState.setUserData(deviceId, message);
			userId = deviceId;
		} else if (marketName.equals("onestore")) {
			onestoreState.setUserData(userId, message);
		}
	}

	public static void saveLicense(String deviceId, String message, String marketName, int licenseStatus) {
		saveResponse(deviceId, message, marketName);
		setLicenseStatus(marketName, licenseStatus);
	}

	private static class MarketState {
		private String marketName;
		private String responseData;
		private String userId;
		private int licenseStatus;

		MarketState(String marketName) {
			this.marketName = marketName;
		}

		public void setUserData(String userId, String responseData) {
			this.userId = userId;
			this.responseData = responseData;
		}

		public void setLicenseStatus(int licenseStatus) {
			this.licenseStatus = licenseStatus;
		}

		public Bundle toBundle() {
			Bundle bundle = new Bundle();
			bundle.putString("marketName", marketName);
			// This reads the outer static SessionIds.deviceId, so both markets' bundles carry the
			// same device id.
			bundle.putString("deviceId", deviceId);
			bundle.putString("userId", userId);
			bundle.putString("responseData", responseData);
			bundle.putInt("licenseStatus", licenseStatus);
			return bundle;
		}
	}

}
