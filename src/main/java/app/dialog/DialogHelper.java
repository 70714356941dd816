/*
 * Static helpers for dialogs: dismissing without throwing, computing a window size from screen
 * metrics, and creating or reusing a ProgressDialog. computeDefaultSize feeds computeSize with
 * 20dp paddings and the dialog_width_max dimension converted to dp. Both dialog fragments use
 * these sizes in onStart.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;

import kr.ixrotia.lib.R;

public class DialogHelper {

	/**
	 * Dismisses only a dialog that is currently showing. Any exception from dismissing is logged,
	 * not thrown.
	 */
	public static void dismissSafely(DialogInterface dialog) {
		if (dialog == null) {
			return;
		}
		try {
			if (dialog instanceof AlertDialog) {
				AlertDialog alertDialog = ((AlertDialog) dialog);
				if (alertDialog.isShowing()) {
					dialog.dismiss();
				}
			} else if (dialog instanceof android.app.Dialog) {
				android.app.Dialog plainDialog = ((android.app.Dialog) dialog);
				if (plainDialog.isShowing()) {
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
			Log.e("dissmiss error", e.getMessage());
		}
	}

	public static DialogSize computeDefaultSize(Activity activity) {
		// getDimension returns pixels. Dividing by density turns the value back into dp, because
		// computeSize multiplies maxWidth by density.
		return computeSize(activity, 20, 20, (int) (activity.getResources().getDimension(R.dimen
						.dialog_width_max) / activity.getResources()
				.getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Paddings and maxima are in dp and results are in pixels. A maximum of 0 or less, such as
	 * WRAP_CONTENT, means no cap.
	 */
	public static DialogSize computeSize(final Activity activity, int hPadding, int vPadding, int
			maxWidth, int maxHeight) {
		DisplayMetrics disp = activity.getResources().getDisplayMetrics();
		// Example: 1080px wide at density 3 with 20dp padding gives 1080 - 60*2 = 960, and a 300dp
		// cap then lowers it to 900.
		int outWidth = disp.widthPixels - (int) (hPadding * disp.density) * 2;

		if (maxWidth > 0) {
			if (outWidth > maxWidth * disp.density) {
				outWidth = (int) (maxWidth * disp.density);
			}
		}

		// Height subtracts the vertical padding four times, e.g. 1920 - 60*4 = 1680 at density 3.
		int outHeight = disp.heightPixels - (int) (vPadding * disp.density) * 4;
		if (maxHeight > 0) {
			if (outHeight > maxHeight * disp.density) {
				outHeight = (int) (maxHeight * disp.density);
			}
		}

		return new DialogSize(outWidth, outHeight);
	}

	/**
	 * Creates or reuses the given progressDialog and shows it.
	 *
	 * @return the newly created or existing dialog.
	 */
	public static ProgressDialog showProgress(Activity activity, String message, ProgressDialog
			progressDialog) {
		// A null or finishing activity means nothing is done, and the given dialog is returned
		// unchanged, possibly null.
		if (activity != null && !activity.isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(activity, message);
				progressDialog.setCancelable(false);

				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable
						(Color.TRANSPARENT));
				progressDialog.setSpinnerBackground(R.drawable.ogprog_dialog_bg_blue);
			} else {
				// An existing dialog gets the new message and is shown again only if it is hidden.
				progressDialog.setProgressMessage(message);
				if (progressDialog.isShowing()) {
					return progressDialog;
				}
			}
			progressDialog.show();
		}
		return progressDialog;
	}

	public static ProgressDialog showProgressIfNeeded(Activity activity, String message,
	                                                  ProgressDialog progressDialog) {
		// Unlike showProgress, this does not check the activity, does not update an existing
		// dialog's message, and creates cancelable dialogs.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				return progressDialog;
			}
		} else {
			progressDialog = new ProgressDialog(activity, message);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
		return progressDialog;
	}

	public static class DialogSize {
		private int width = 0;
		private int height = 0;

		public DialogSize(int w, int h) {
			this.width = w;
			this.height = h;
		}

		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return width;
		}
	}
}
