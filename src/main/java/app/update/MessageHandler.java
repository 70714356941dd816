/*
 * Base handler between the activity and its worker threads; the subclass supplies dialog labels
 * per action and the work done when an action is confirmed.
 */
package app.update;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import app.action.DialogAction;
import app.dialog.DialogLabels;
import app.dialog.ProgressDialog;

import java.lang.ref.WeakReference;

/**
 * A parent abstract class communicating between Activity and a background {@link WorkerThread}.
 */
public abstract class MessageHandler extends Handler {
	/**
	 * Weak, so a queued message does not keep a finished activity alive; get() can return null
	 * once it is collected.
	 */
	protected final WeakReference<FragmentActivity> activityRef;
	protected ProgressDialog dialog = null;

	public MessageHandler(FragmentActivity activity) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so messages
		// run on the thread that created this handler.
		super();
		activityRef = new WeakReference<FragmentActivity>(activity);
	}

	protected abstract void handleResult(FragmentActivity activity, DialogAction type);

	protected abstract DialogLabels createDialog(DialogAction type);
}
