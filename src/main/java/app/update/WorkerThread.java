package app.update;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A parent abstract thread class that holds an {@link Activity} reference
 * and sends result messages to a {@link MessageHandler}.
 */
public abstract class WorkerThread extends Thread {
	/**
	 * Weak so the running thread does not keep the activity alive. get() may return null.
	 */
	protected WeakReference<Activity> activityRef;
	protected MessageHandler handler;

	public WorkerThread(Activity activity, MessageHandler handler) {
		super();
		this.activityRef = new WeakReference<Activity>(activity);
		this.handler = handler;
	}
}
