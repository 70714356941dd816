/*
 * Turns integer message codes from a background worker into UI work on the activity: showing or
 * dismissing a progress dialog, calling the activity's view setup or release, or opening an alert
 * for a DialogAction. showDialog picks a layout and labels for the action and attaches the shared
 * listener, whose buttons either loop back into this handler or pass the action to handleResult in
 * the subclass. A null activity drops the message.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import app.action.DialogAction;
import license.market.Analytics;
import app.dialog.AlertDialogFragment;
import app.dialog.DialogHelper;
import app.dialog.DialogLabels;
import net.http.HttpHelper;
import app.update.MessageHandler;
import kr.ixrotia.app.NotificationActivity;

/**
 * A class inheriting {@link MessageHandler} to display a {@link AlertDialogFragment}
 * attached to a {@link FragmentActivity}.
 */
public abstract class NoticeDialogHandler extends MessageHandler {

	/**
	 * Shared by every alert this handler shows; each callback decodes its int tag back into a
	 * DialogAction with fromId.
	 */
	AlertDialogFragment.AlertListener listener = new AlertDialogFragment.AlertListener() {
		// Captured once when the handler is built; activityRef is already set then because field
		// initializers run after the super constructor.
		FragmentActivity activity = activityRef.get();
		@Override
		public void onCancelClicked(final int tag) {
			switch (DialogAction.fromId(tag)) {
			// These two close the dialog and do nothing else.
			case OgBackKey:
			case GoMarket:
				break;
			case OgFontInstall:
			case OgDataAlert:
			// Cancel here posts code 20 to this handler, so releaseViews runs later from
			// handleMessage.
			case NoticeAppUpdate:
				Message msg = obtainMessage();
				msg.what = 20;
				sendMessage(msg);
				break;
			default:
				activityRef.get().finish();
				break;
			}
		}
		@Override
		public void onOkClicked(final int tag) {
			switch (DialogAction.fromId(tag)) {
			case OgServerNotAlive:
			case OgNoNetwork:
				handleResult(activity, DialogAction.fromId(tag));
				break;
			case LvlPurchase:
			case NoticeAppUpdate:
				Analytics.openAppStore(activityRef.get(), "google");
				break;
			case OgFileInstall:
			case OgFileUpdate:
			case OgFontInstall:
				// On a mobile connection the download waits behind the data-usage alert; OK on
				// that alert then reaches handleResult as OgDataAlert.
				if (HttpHelper.getNetworkType(activity.getApplicationContext()) == ConnectivityManager.TYPE_MOBILE)
					showDialog(DialogAction.OgDataAlert);
				else
					handleResult(activity, DialogAction.fromId(tag));
				break;
			case LvlRetry:
			case OgBackKey:
			case OgDataAlert:
			case OgStorageDisable:
			case OgCipherDisable:
				handleResult(activity, DialogAction.fromId(tag));
				break;
			default:
				break;
			}
		}
		@Override
		public void onNegativeClicked(DialogInterface dialog, int which) {
			// The dialog is dismissed before the click is forwarded, with which used as the tag.
			DialogHelper.dismissSafely(dialog);
			this.onCancelClicked(which);
		}
		@Override
		public void onPositiveClicked(DialogInterface dialog, int which) {
			DialogHelper.dismissSafely(dialog);
			this.onOkClicked(which);
		}
	};

	public NoticeDialogHandler(final FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		FragmentActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		case 10:
			DialogHelper.dismissSafely(dialog);
			break;

		case 11:
			final String message = (String) msg.obj;
			// showProgress receives the current dialog and its result replaces the field, so code
			// 10 later dismisses that same one.
			dialog = DialogHelper.showProgress(activity, message, dialog);
			break;

		// Codes 20 and 31 cast the activity to NotificationActivity, so this handler must be
		// attached to one or the cast throws.
		case 20:
			((NotificationActivity) activity).releaseViews();
			break;

		case 40:
			showDialog(DialogAction.OgNoNetwork);
			break;

		case 41:
			showDialog(DialogAction.OgDataAlert);
			break;

		case 42:
			showDialog(DialogAction.OgServerNotAlive);
			break;

		case 43:
			showDialog(DialogAction.OgBackKey);
			break;

		case 44:
			// An arg1 of 1 selects the retry dialog; any other value selects the purchase dialog.
			if (msg.arg1 == 1)
				showDialog(DialogAction.LvlRetry);
			else
				showDialog(DialogAction.LvlPurchase);
			break;

		case 45:
			showDialog(DialogAction.LvlRetry);
			break;

		case 46:
			showDialog(DialogAction.NoticeAppUpdate);
			break;

		case 47:
			showDialog(DialogAction.OgStorageDisable);
			break;

		case 48:
			showDialog(DialogAction.OgCipherDisable);
			break;

		case 30:
			// Code 30 carries the action code in arg1, as UpdateThread sends it.
			showDialog(DialogAction.fromId(msg.arg1));
			break;

		case 31:
			((NotificationActivity) activity).setupViews();
			break;
		}
	}

	public void showDialog(final DialogAction tag) {
		FragmentActivity activity = activityRef.get();
		DialogLabels labels;
		int layoutType;
		// layoutType goes unchanged to AlertDialogFragment.newInstance: 1 for the four error
		// actions, 2 for the listed prompts, 0 for anything else.
		switch (tag) {
		case OgServerNotAlive:
		case OgNoNetwork:
		case OgStorageDisable:
		case OgCipherDisable:
			layoutType = 1;
			break;
		case LvlPurchase:
		case OgFileInstall:
		case OgFileUpdate:
		case OgFontInstall:
		case OgDataAlert:
		case OgBackKey:
		case LvlRetry:
		case NoticeAppUpdate:
			layoutType = 2;
			break;
		default:
			layoutType = 0;
			break;
		}

		labels = createDialog(tag);

		// A title of -1 from createDialog means no dialog is shown for this action.
		if (labels.getTitle() != -1) {
			AlertDialogFragment dialog = AlertDialogFragment.newInstance(tag.getCode(), labels, layoutType);
			// Not cancelable, so back presses and outside taps leave it open and it closes through
			// its buttons.
			dialog.setCancelable(false);
			dialog.setListener(listener);
			dialog.show(activity.getSupportFragmentManager(), tag.name());
		}
	}
}
