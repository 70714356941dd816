package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.dialog.NoticeDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for notice data to show in a notice dialog.
 */
public class Notice {
	public static class NoticeContent {
		private String id, date, title, body;

		public NoticeContent(String id, String date, String title, String body) {
			this.id = id;
			this.date = date;
			this.title = title;
			this.body = body;
		}

		public String getId() {
			return id;
		}

		public String getDate() {
			return date;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}

	public enum NoticeType {
		AppSettings("2999-12-31"),
		AppExplain("2016-11-20"),
		AppUpdate("2016-11-20"),
		AppNotice("2016-11-20");

		NoticeType(String str) {
			parseDate(str);
		}
	}

	NoticeType type;
	NoticeContent content;

	private Notice(Bundle data) {
		// n_enum must hold a NoticeType name as written by toBundle; valueOf throws otherwise.
		type = NoticeType.valueOf(data.getString("n_enum"));
		content = new NoticeContent(
			data.getString("n_id"),
			data.getString("date"),
			data.getString("title"),
			data.getString("body")
		);
	}

	private Notice(NoticeType type, JSONObject data) {
		this.type = type;
		// A missing field or null data leaves content null, which shouldHide reports as nothing to
		// show.
		try {
			content = new NoticeContent(
				data.getString("n_id"),
				data.getString("date"),
				data.getString("title"),
				data.getString("body")
			);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a notice of the given type from the server's JSON data.
	 * @param type One of {@link NoticeType}
	 * @param data {@link JSONObject}
	 * @return A new {@link Notice}
	 */
	public static Notice fromJson(NoticeType type, JSONObject data) {
		return new Notice(type, data);
	}

	/**
	 * Restores a notice packed by {@link #toBundle()}.
	 * @param savedInstanceState Bundle holding the notice data.
	 * @return A {@link Notice} object unpacked from the bundle.
	 */
	public static Notice fromBundle(Bundle savedInstanceState) {
		return new Notice(savedInstanceState);
	}

	/**
	 * Checks whether the current {@link Notice} has no content or was already dismissed.
	 * @param ctx {@link Context}
	 * @return True if there is nothing to show, false if the dialog should be displayed
	 */
	public boolean shouldHide(final Context ctx) {
		// True means do not show: there is no content, or the user dismissed it. getDialog depends
		// on this meaning.
		if (content == null)
			return true;
		return isDismissed(ctx, type, content);
	}

	/**
	 * @param ctx {@link Context}
	 * @return Dialog for this {@link Notice}, or null if there is nothing to show.
	 */
	public NoticeDialogFragment getDialog(final Context ctx) {
		if (shouldHide(ctx) == false)
			return NoticeDialogFragment.newInstance(this);
		return null;
	}

	/**
	 * @return A {@link NoticeContent} block to display in the dialog.
	 */
	public NoticeContent getContent() {
		return content;
	}

	/**
	 * @return A {@link NoticeType} object.
	 */
	public NoticeType getType() {
		return type;
	}

	public static boolean isDismissed(final Context ctx, final NoticeType type, final NoticeContent content) {
		SharedPreferences prefs = ctx.getSharedPreferences(type.name(), Context.MODE_PRIVATE);
		// Dates are parsed as yyyy-MM-dd in the default locale and time zone, so each reads as the
		// start of that day.
		Date noticeDate = parseDate(content.getDate());
		// A missing timestamp reads as 0, the epoch. Until saveDismissed runs, any notice dated
		// after the epoch is therefore not dismissed.
		Date dismissedAt = new Date(prefs.getLong(content.getId() + "-timestamp", 0L));

		// Hidden only while the notice date is earlier than the last save and the box was saved
		// checked. A notice with the same id and a later date shows again; one whose date does not
		// parse counts as earlier.
		return (noticeDate == null || noticeDate.compareTo(dismissedAt) < 0) && prefs.getBoolean(content.getId() + "_checked", false);
	}

	public static void saveDismissed(final Context ctx, final NoticeType type, final NoticeContent content, final boolean isChecked) {
		SharedPreferences prefs = ctx.getSharedPreferences(type.name(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Keys are per notice id, inside a preferences file named after the type.
		editor.putBoolean(content.getId() + "_checked", isChecked);
		// The current time is stored here, and isDismissed compares the notice date against it.
		editor.putLong(content.getId() + "-timestamp", System.currentTimeMillis());
		editor.apply();
	}

	/**
	 * Returns null when the string does not match the pattern.
	 */
	static private Date parseDate(final String dateString) {
		Date date = null;
		SimpleDateFormat format;

		format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		try {
			date = format.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * @return Packed notice data to store in the bundle.
	 */
	public Bundle toBundle() {
		Bundle data = new Bundle();
		// Keys must match those read by the Bundle constructor, and content must be set.
		data.putString("n_enum", this.type.name());
		data.putString("n_id", content.getId());
		data.putString("date", content.getDate());
		data.putString("title", content.getTitle());
		data.putString("body", content.getBody());
		return data;
	}
}
