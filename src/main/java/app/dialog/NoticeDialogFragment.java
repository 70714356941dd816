/*
 * Shows a Notice's title and scrollable body in a custom dialog with an OK button and, except for
 * AppSettings notices, a checkbox. The Notice travels in the fragment arguments as a Bundle.
 * onCreate rebuilds the Notice and its text, createDialog wires the views, and onStart sizes the
 * window and then fills the text views. OK saves the dismissal choice, notifies an optional
 * callback and then dismisses.
 */
package app.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.update.Notice;
import app.update.Notice.NoticeType;
import kr.ixrotia.lib.R;

public class NoticeDialogFragment extends DialogFragment {

	/**
	 * Defines an interface for callback.
	 */
	public interface NoticeCallback {
		void onConfirmed();
	}

	private CharSequence notice;
	private CharSequence title;
	TextView noticeView;
	TextView titleView;
	Notice noticeSettings;
	CheckBox doneCheckBox;
	/**
	 * Both default to 0, which leaves the view's line spacing untouched. lineSpacingAdd is in dp.
	 */
	float lineSpacingAdd = 0;
	float lineSpacingMult = 0;
	NoticeCallback listener = null;

	private Dialog createDialog() {
		final Dialog dialog = new Dialog(getActivity());
		boolean noTitleSet = dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (!noTitleSet) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				ActionBar actionBar = getActivity().getActionBar();
				if (actionBar != null) {
					actionBar.hide();
				}
			}
		}
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout
						.ogdialog_notice, null));

		// View references are kept in fields for updateTitle and updateNotice, which run later in
		// onStart.
		titleView = dialog.findViewById(R.id.tvTitle);
		noticeView = dialog.findViewById(R.id.tvNotice);
		doneCheckBox = dialog.findViewById(R.id.cb_done);
		if (noticeSettings.getType() == NoticeType.AppSettings){
			doneCheckBox.setVisibility(View.GONE);
		}

		noticeView.setMovementMethod(new ScrollingMovementMethod());

		Button btnOk = dialog.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(v -> {
		    // Nothing is saved for AppSettings notices. Other notices store the checkbox state
		    // together with their type and content.
		    if (noticeSettings.getType() != NoticeType.AppSettings) {
                Notice.saveDismissed(getActivity(), 
                                     noticeSettings.getType(), 
                                     noticeSettings.getContent(),
                                     doneCheckBox.isChecked());
            }
		    // instanceof is false for null, so this also skips a missing listener.
		    if(listener instanceof NoticeCallback){
		        listener.onConfirmed();
		    }
			dismiss();
		});

		if (lineSpacingAdd > 0 || lineSpacingMult > 0) {
			// lineSpacingAdd is converted from dp to pixels, e.g. 4dp at density 2 adds 8px per
			// line.
			noticeView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					lineSpacingAdd, getResources().getDisplayMetrics()), lineSpacingMult);
		}
		return dialog;
	}

	public static NoticeDialogFragment newInstance(Notice settings) {
		NoticeDialogFragment frag = new NoticeDialogFragment();
		// onCreate sets these fields again from the arguments.
		frag.title = settings.getContent().getTitle();
		frag.notice = settings.getContent().getBody();
		frag.setArguments(settings.toBundle());
		return frag;
	}

	private void updateNotice() {
		// Text is set only when it is not empty, so an empty body leaves the layout's default text
		// in place.
		if (noticeView != null && noticeSettings != null && notice.length() > 0) {
			noticeView.setText(notice, TextView.BufferType.SPANNABLE);
		}
	}

	private void updateTitle() {
		if (titleView != null && title != null && title.length() > 0) {
			titleView.setText(title);
		}
	}
	
	public void setListener(NoticeCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		noticeSettings = Notice.fromBundle(getArguments());
		// A fragment the system recreates has only its arguments.
		title = noticeSettings.getContent().getTitle();
		notice = noticeSettings.getContent().getBody();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The width is capped at 500dp. WRAP_CONTENT means no height cap, so the height is the
		// screen height minus 80dp, in pixels.
		DialogHelper.DialogSize size = DialogHelper.computeSize(getActivity(), 20, 20, 500, LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setLayout(size.getWidth(), size.getHeight());

		// Text is filled in here, after onCreateDialog has created the views.
		updateTitle();
		updateNotice();
	}

}
