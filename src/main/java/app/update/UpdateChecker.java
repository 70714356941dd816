package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;

import net.http.HttpHelper;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether the application or its database has an update on the server.
 */
public class UpdateChecker {

	/** True when the server answered the last check. */
	public static boolean updated = false;
	/** True when the server reports a newer database. */
	public static boolean dbUpdated = false;

	/** URL set by the last check. */
	public static String url = "";
	/** Notice object from the server's app info. */
	public static JSONObject notice;

	/** Published date and file size of the database. */
	public static class DbInfo {
		public String publishedDbDate = "";
		public long size = 0;
	}

	/**
	 * Replaced on each check by the values stored in preferences. PackFile.filterFiles reads its
	 * size.
	 */
	public static DbInfo dbInfo = new DbInfo();

	public static String version = "";
	public static String publishedDate = "";
	/**
	 * check does not reset version, publishedDate, hasUpdate or notice, so they keep earlier
	 * values when a response lacks them.
	 */
	public static boolean hasUpdate = false;

	// True if the server's version name is newer and was published more than a day ago
	private static boolean isUpdateAvailable(final Context ctx) {
		boolean	updated = false;
		VersionInfo	version = VersionInfo.create(ctx);

		if (compareVersionNames(version.getVersionName(false), UpdateChecker.version) < 0) {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
			// An unparseable date leaves this at now, so the one-day wait never passes and no
			// update is reported.
			Date publishedDate = new Date();
			try {
				publishedDate = dateFormatter.parse(UpdateChecker.publishedDate);
			} catch (ParseException e) { }		
			// The update counts only one day after publication.
			if (System.currentTimeMillis() > publishedDate.getTime() + DateUtils.DAY_IN_MILLIS) {
				updated = true;
			}
		}
		return updated;
	}

	// Compares dotted version names part by part, numbers as numbers, so 1.0.9 is older than
	// 1.0.10; a missing part counts as 0, and other parts compare as text.
	private static int compareVersionNames(final String installed, final String server) {
		String[] a = installed.split("\\."), b = server.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			int result = (x.matches("\\d+") && y.matches("\\d+"))
					? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if (result != 0)
				return result;
		}
		return 0;
	}

	private static DbInfo loadDbInfo(final Context ctx) {
		DbInfo dbInfo = new DbInfo();
		SharedPreferences appInfo = ctx.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
		dbInfo.publishedDbDate = appInfo.getString("DbPublished", "");
		dbInfo.size = appInfo.getLong("DbFileSize", 0);

		return dbInfo;
	}

	/**
	 * Requests the application and database info from the server, falling back
	 * to a plain GET request when the exchange fails.
	 * 
	 * <p>Sets these values:
	 * <ul>
	 * <li>{@link UpdateChecker#updated}
	 * <li>{@link UpdateChecker#hasUpdate}
	 * <li>{@link UpdateChecker#dbUpdated}
	 * <li>{@link UpdateChecker#url}
	 * <li>{@link UpdateChecker#dbInfo}
	 * <li>{@link UpdateChecker#notice}
	 * </ul>
	 * 
	 * @param ctx {@link Context}
	 * @param userAgent {@link String}
	 * @param infoUrl {@link String}
	 * @param noticeUrl {@link String}
	 * @param dbUrl {@link String}
	 */
	public static void check(	final Context ctx,
								final String userAgent,
								final String infoUrl,
								final String noticeUrl,
								final String dbUrl) {

		// Reset first so that a failed request leaves both false.
		updated = false;
		dbUpdated = false;
		JSONObject jData;
		JSONObject jResponse;
		JSONObject jInfo;

		jData = HttpHelper.exchangeJson(infoUrl, "req-info", ctx.getPackageName(), userAgent);
		url = infoUrl;

		String noticeArgs = "?package=" + ctx.getPackageName() + "&version=" + VersionInfo.create(ctx).getVersionName(false);
		// Without an exchange result, the notice URL is fetched by GET, and url points at the
		// database URL with the same query.
		if (jData == null) {
			jResponse = HttpHelper.fetchJson(noticeUrl + noticeArgs, userAgent);
			url = dbUrl + noticeArgs;
		} else {
			try {
				// The installed version name is added to the exchange data before posting.
				jData.put("versionName", VersionInfo.create(ctx).getVersionName(false));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jResponse = HttpHelper.postJson(infoUrl, jData, userAgent);
			// A response that fails verification is replaced by the same GET fallback.
			if (!HttpHelper.verifyResponse(jData, jResponse, userAgent)) {
				jResponse = HttpHelper.fetchJson(noticeUrl + noticeArgs, userAgent);
				url = dbUrl + noticeArgs;
			}
		}

		// Loaded before the null check, so dbInfo reflects the stored values even when the server
		// did not answer.
		dbInfo = loadDbInfo(ctx);

		if (jResponse == null)
			return;

		// Any non-null response counts as an answer, even one without "info".
		updated = true;
		try {
			jInfo = jResponse.getJSONObject("info");
		} catch (JSONException e) {
			url = dbUrl + "?package=" + ctx.getPackageName() + "&version=" + VersionInfo.create(ctx).getVersionName(false);
			return;
		}

		try {
			JSONObject jsonData = jInfo.getJSONObject("app");

			// version and publishedDate must be set before isUpdateAvailable reads them. A missing
			// key skips the rest of this block, including notice.
			version = jsonData.getString("version");
			publishedDate = jsonData.getString("published_date");
			hasUpdate = isUpdateAvailable(ctx);

			notice = jsonData.getJSONObject("notice");
		} catch (JSONException|NullPointerException e) { }

		try {
			JSONObject jsonData = jInfo.getJSONObject("db");
			String	publishedDbDate = jsonData.getString("published_date");
			long size = jsonData.getLong("file_size");

			// Published dates are compared as strings. A newer date or any size difference counts
			// as a new database, and the new values are saved.
			if (dbInfo.publishedDbDate.compareTo(publishedDbDate) < 0 || dbInfo.size != size) {
				dbUpdated = true;
				dbInfo.publishedDbDate = publishedDbDate;
				dbInfo.size = size;

				saveDbInfo(ctx);
			}
		} catch (JSONException|NullPointerException e) { }
	}

	private static void saveDbInfo(final Context ctx) {
		SharedPreferences appInfo = ctx.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = appInfo.edit();

		edit.putString("DbPublished", dbInfo.publishedDbDate);
		edit.putLong("DbFileSize", dbInfo.size);
		edit.apply();
	}

	public static void showNotice(FragmentActivity activity) {
		// A null or incomplete notice leaves content empty, so getDialog returns null and nothing
		// is shown.
		Notice n = Notice.fromJson(Notice.NoticeType.AppNotice, notice);
		DialogFragment dialog = n.getDialog(activity);
		if (dialog == null) return;
		dialog.show(activity.getSupportFragmentManager(), "info");
	}
}
