/*
 * Performs one update check on a worker thread and reports the outcome to the handler as a single
 * message code: 30 with an action code in arg1 when files need work, 31 to continue, 46 for an app
 * update, or 40 and 42 for network and server errors. Data flows from UpdateChecker's static
 * results through the callback's file list and PackFile.filterFiles.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import app.action.DialogAction;
import net.http.HttpHelper;
import app.update.MessageHandler;
import app.update.PackFile;
import app.update.UpdateChecker;
import app.update.WorkerThread;

/**
 * Runs one update check off the main thread and always posts exactly one result message to
 * handler.
 */
public class UpdateThread extends WorkerThread {

	private UpdateHandler callback;
	private String userAgent;
	private String infoUrl;
	private String noticeUrl;
	private String dbUrl;
	/**
	 * Passed to filterFiles as the cipher key name.
	 */
	private String dbKey;
	
	public UpdateThread(
			final Activity activity,
			final MessageHandler handler,
			final UpdateHandler callback,
			final String userAgent,
			final String infoUrl,
			final String noticeUrl,
			final String dbUrl,
			final String dbKey) {
		super(activity, handler);
		this.callback = callback;
		this.userAgent = userAgent;
		this.infoUrl = infoUrl;
		this.noticeUrl = noticeUrl;
		this.dbUrl = dbUrl;
		this.dbKey = dbKey;
	}

	@Override
	public void run() {
		// Assumes the activity is still alive when run starts.
		Context context = activityRef.get().getApplicationContext();
		Message msg;
		msg = handler.obtainMessage();
		if (HttpHelper.getNetworkType(context) > -1) {
			UpdateChecker.check(context, userAgent, infoUrl, noticeUrl, dbUrl);
			// refresh runs after check and before getFiles, so the file list can use the fresh
			// UpdateChecker state.
			callback.refresh();

			if (UpdateChecker.updated) {
				PackFile[] files = PackFile.filterFiles(context, callback.getFiles(), dbKey);
				if (files.length != 0) {
					DialogAction action = DialogAction.OgFileInstall;
					// A lone type-2 file picks OgFontInstall; any checked type-1 file in the loop
					// overrides either choice, so files of type 2 and a checked type 1 give
					// OgFileUpdate.
					if (files.length == 1 && files[0].getType() == 2)
						action = DialogAction.OgFontInstall;
					for (PackFile file : files) {
						if (file.getType() == 1 && file.isChecked())
							action = DialogAction.OgFileUpdate;
					}
					msg.what = 30;
					msg.arg1 = action.getCode();
				} else {
					msg.what = 31;
					// With nothing to install, an app update reported by the server takes
					// precedence over continuing.
					if (UpdateChecker.hasUpdate) {
						msg.what = 46; 
					}
				}
			} else {
				// Without a server answer, a true result from isDatabaseUsable lets the app
				// continue. False shows the server error (42) or, below, the network error (40).
				if (callback.isDatabaseUsable(context))
					msg.what = 31;
				else
					msg.what = 42;
			}
		} else {
			if (callback.isDatabaseUsable(context))
				msg.what = 31;
			else
				msg.what = 40;
		}
		handler.sendMessage(msg);
	}

}
