/*
 * Shows an alert either as a custom layout with one or two buttons or as a platform AlertDialog,
 * and reports clicks to an AlertListener. newInstance stores the id, layout type and four label
 * resource ids in the fragment arguments, and onCreate reads them back into fields, so they
 * survive recreation. The listener is not stored there and has to be set again. onCreateDialog
 * resolves the two layout ids by name and picks the builder from layoutType. onStart sizes the
 * window and applies a thin font. Layout buttons call onOkClicked/onCancelClicked, platform
 * buttons call onPositiveClicked/onNegativeClicked, and cancelling calls onNegativeClicked.
 */
package app.dialog;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.font.FontCache;
import app.util.ResourceLookup;

public class AlertDialogFragment extends DialogFragment {

    /**
     * The listener that calls back when a button is clicked.
     */
    public interface AlertListener {
        void onOkClicked(int dialogId);

        void onCancelClicked(int dialogId);

        void onNegativeClicked(DialogInterface dialog, int dialogId);

        void onPositiveClicked(DialogInterface dialog, int dialogId);
    }

    /**
     * Label resource ids, filled from the arguments in onCreate. -1 marks an unset label, and only
     * cancelText is compared with -1, to leave out the negative button.
     */
    private DialogLabels labels = new DialogLabels();

    /**
     * Fallback values until onCreate reads the arguments.
     */
    private int dialogId = -1;
    private int layoutType = 0;
    AlertListener listener;
    /**
     * Layout ids resolved in onCreateDialog. createLayoutDialog compares its argument against them
     * to choose which view ids to look up.
     */
    int layoutOneButton;
    int layoutTwoButton;

    private Dialog createLayoutDialog(final int layout) {
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature returns false when the title feature cannot be removed, and the
        // activity's action bar is hidden instead on API 14 and later.
        boolean noTitleSet = dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (!noTitleSet) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ActionBar actionBar = getActivity().getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(getActivity().getLayoutInflater().inflate(layout, null));

        int titleId = -1;
        int msgId = -1;
        int okBtnId = -1;
        int cancelBtnId = -1;

        // A layout that matches neither id leaves every view id at -1, so no text or click
        // listener is set.
        if (layout == layoutOneButton) {
            titleId = ResourceLookup.getIdentifier(getActivity(), "tv_1Button_Title", "id");
            msgId = ResourceLookup.getIdentifier(getActivity(), "tv_1Button_Message", "id");
            okBtnId = ResourceLookup.getIdentifier(getActivity(), "btn_1Button_ok", "id");
        } else if (layout == layoutTwoButton) {
            titleId = ResourceLookup.getIdentifier(getActivity(), "tv_2Button_Title", "id");
            msgId = ResourceLookup.getIdentifier(getActivity(), "tv_2Button_Message", "id");
            okBtnId = ResourceLookup.getIdentifier(getActivity(), "btn_2Button_ok", "id");
            cancelBtnId = ResourceLookup.getIdentifier(getActivity(), "btn_2Button_cancel", "id");
        }

        if (titleId != -1) {
            TextView titleView = dialog.findViewById(titleId);
            titleView.setText(labels.getTitle());
        }
        if (msgId != -1) {
            TextView msgView = dialog.findViewById(msgId);
            msgView.setText(labels.getMessage());
        }

        if (msgId != -1) {
            Button okBtn = dialog.findViewById(okBtnId);
            okBtn.setText(labels.getOkText());
            // The fragment is dismissed before the listener is told, so the callback runs with the
            // dialog already closing.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onOkClicked(dialogId);
                    }
                }
            });
        }

        // Only the two-button layout sets cancelBtnId, so the one-button layout gets no cancel
        // handler.
        if (cancelBtnId != -1) {
            Button cancelBtn = dialog.findViewById(cancelBtnId);
            cancelBtn.setText(labels.getCancelText());
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancelClicked(dialogId);
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Builds the platform dialog from the same labels. The positive button is always added, and
     * AlertDialog closes itself after either button, so these handlers do not call dismiss.
     */
    private Dialog createAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(labels.getTitle()).setMessage(labels.getMessage()).setPositiveButton(
                labels.getOkText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveClicked(dialog, dialogId);
                        }
                    }
                });
        if (labels.getCancelText() != -1) {
            builder.setNegativeButton(labels.getCancelText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegativeClicked(dialog, dialogId);
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Initializes an AlertDialogFragment instance and returns it.
     *
     * @param layoutType this param has the following meaning
     *                   <p/>
     *                   1: a dialog with one button
     *                   2: a dialog with two buttons.
     *                   Any other value builds a system alert dialog.
     *                   <p/>
     *                   The layout comes from ogdialog_alert_1button and ogdialog_alert_2button respectively.
     * @param labels     holds the dialog label resource ids.
     * @return the alert dialog instance. {@link AlertListener#onOkClicked(int)} or
     * {@link AlertListener#onCancelClicked(int)} will be called after the dialog was shown and the user clicked
     * the corresponding buttons.
     */
    public static AlertDialogFragment newInstance(int dialogId, final DialogLabels labels, int layoutType) {
        // Only the label ids are copied into the arguments. The DialogLabels object passed in is
        // not kept.
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        args.putInt("layoutType", layoutType);
        args.putInt("title", labels.getTitle());
        args.putInt("message", labels.getMessage());
        args.putInt("okText", labels.getOkText());
        args.putInt("cancelText", labels.getCancelText());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Returns this so creation and listener setup can be chained. The listener lives only in this
     * field and is cleared in onDetach.
     */
    public AlertDialogFragment setListener(AlertListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Dismisses a dialog already shown under the same tag, then adds this fragment allowing state loss.
     */
    public void showFragment(FragmentManager manager, String tag) {
        // findFragmentByTag returns null when nothing matches, and instanceof is false for null,
        // so only an existing fragment under the tag is dismissed.
        DialogFragment frag = (DialogFragment) manager.findFragmentByTag(tag);
        if (frag instanceof DialogFragment) {
            frag.dismissAllowingStateLoss();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets this commit after the activity has saved its state, but the
        // added fragment may then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    /**
     * Cancelling by back press or an outside touch reports onNegativeClicked, even for the layout
     * dialogs whose buttons report onOkClicked and onCancelClicked.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onNegativeClicked(dialog, dialogId);
        }
    }

    /**
     * getInt returns 0 for a missing key, so a label absent from the arguments becomes 0 here, not
     * -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labels.setTitle(getArguments().getInt("title"));
        labels.setMessage(getArguments().getInt("message"));
        labels.setOkText(getArguments().getInt("okText"));
        labels.setCancelText(getArguments().getInt("cancelText"));
        dialogId = getArguments().getInt("dialogId");
        layoutType = getArguments().getInt("layoutType");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both ids are resolved on every dialog build, before createLayoutDialog compares against
        // them.
        layoutOneButton = ResourceLookup.getIdentifier(getActivity(), "ogdialog_alert_1button", "layout");
        layoutTwoButton = ResourceLookup.getIdentifier(getActivity(), "ogdialog_alert_2button", "layout");
        switch (layoutType) {
            case 1:
                return createLayoutDialog(layoutOneButton);
            case 2:
                return createLayoutDialog(layoutTwoButton);
            default:
                return createAlertDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not being shown as a dialog, and then there is no
        // window to size.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // The width comes from DialogHelper's default: screen width minus 20dp on each side,
        // capped at dialog_width_max. The height wraps the content.
        final int width = DialogHelper .computeDefaultSize(getActivity()).getWidth();
        window.setLayout(width, LayoutParams.WRAP_CONTENT);

        FontCache.applyTypeface(window.getDecorView(), FontCache.get("sans-serif-thin"));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!manager.isDestroyed()) {
            showFragment(manager, tag);
        }
    }

}
