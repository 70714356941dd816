package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Compares the installed application version with the one stored at the previous launch.
 */
public class VersionInfo {

	/**
	 * Static and set only by the first instance in the process. It keeps the version stored before
	 * this launch, even after current.save overwrites the preferences.
	 */
	private static StoredVersion stored;
	private StoredVersion current;
	private int status = 0;

	private static boolean initialized = false;

	private static class StoredVersion {
		public int versionCode = -1;
		public String versionName;

		public static StoredVersion load(Context ctx) {
			StoredVersion stored = new StoredVersion();
			SharedPreferences appInfo = ctx.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
			stored.versionName = appInfo.getString("versionName", "");
			stored.versionCode = appInfo.getInt("versionCode", -1);
			return stored;
		}

		public void save(Context ctx) {
			SharedPreferences appInfo = ctx.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = appInfo.edit();
			edit.putString("versionName", versionName);
			edit.putInt("versionCode", versionCode);
			edit.apply();
		}
	}

	private VersionInfo(Context ctx) {
		// Loaded on every construction, but used only on the first.
		StoredVersion stored = StoredVersion.load(ctx);
		if (!initialized)
			VersionInfo.stored = stored;
		current = new StoredVersion();

		try {
			// If the package lookup fails, current keeps version code -1 and nothing is saved.
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			current.versionCode = info.versionCode;
			current.versionName = info.versionName;
			current.save(ctx);
		} catch (PackageManager.NameNotFoundException e) { }
		// Status is computed once per process, so later instances keep 0. An installed code lower
		// than the stored one also leaves 0.
		if (!initialized) {
			if (stored.versionCode == -1)		status = 1;		// No version stored yet
			else if (current.versionCode == stored.versionCode)
												status = 0;		// No version update 
			else if (current.versionCode > stored.versionCode)	
												status = 2;		// Upgraded
			initialized = true;
		}
	}

	/**
	 * Static function that creates a new instance of {@link VersionInfo}.
	 * @param ctx {@link Context}
	 * @return New instance of VersionInfo
	 */
	public static VersionInfo create(Context ctx) {
		return new VersionInfo(ctx);
	}


	/**
	 * @return 1 when no version was stored, 2 after an upgrade, 0 otherwise.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return Stored version code if previous is true, otherwise the installed one
	 */
	public int getVersionCode(boolean previous) {
		return previous ? stored.versionCode : current.versionCode;
	}

	/**
	 * @return Stored version name if previous is true, otherwise the installed one
	 */
	public String getVersionName(boolean previous) {
		return previous ? stored.versionName : current.versionName;
	}
}
