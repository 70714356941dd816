/*
 * Connects SplashActivity's startup steps to dialogs and messages. handleResult turns the action a
 * dialog reports into an activity step, and createDialog supplies the text and button resources
 * for each action. handleMessage routes message codes either to SplashActivity methods or to
 * NoticeDialogHandler. The activity is reached through the inherited activityRef, so messages that
 * arrive after it is gone are dropped.
 */
package kr.ixrotia.ehanja.startup;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

import app.dialog2.NoticeDialogHandler;
import app.action.DialogAction;
import app.dialog.DialogHelper;
import app.dialog.DialogLabels;
import app.font.FontPrefs;

import kr.ixrotia.ehanja.R;

public class SplashHandler extends NoticeDialogHandler {
    public SplashHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void handleResult(final FragmentActivity activity, DialogAction action) {
        // Exit-type actions close the splash. Install, update and data actions open the download
        // fragment with a newly built file list, and LvlRetry restarts the license check. Any
        // other action, such as LvlPurchase or NoticeAppUpdate, does nothing here.
        switch (action) {
            case OgNoNetwork:
            case OgServerNotAlive:
            case OgStorageDisable:
            case OgCipherDisable:
            case OgBackKey:
                ((SplashActivity)activity).exitSplash();
                break;
            case OgFontInstall:
            case OgFileInstall:
            case OgFileUpdate:
            case OgDataAlert:
                ((SplashActivity)activity).showDownloadFragment(false);
                break;
            case LvlRetry:
                ((SplashActivity)activity).showLicenseCheck();
                break;
            default:
                break;
        }
    }

    @Override
    public DialogLabels createDialog(DialogAction action) {
        // Actions without a case below return this empty DialogLabels.
        DialogLabels labels = new DialogLabels();
        switch (action) {
            case OgNoNetwork:
                // Exit-type dialogs pass -1 as the last argument, where the other cases give a
                // second button label.
                labels = new DialogLabels(R.string.title_no_internet,
                        R.string.app_no_network_msg, R.string.btn_no_network_exit, -1);
                break;
            case OgServerNotAlive:
                labels = new DialogLabels(R.string.server_not_alive_msg,
                        R.string.update_network_error_title, R.string.btn_server_exit, -1);
                break;
            case OgStorageDisable:
                labels = new DialogLabels(R.string.title_no_storage,
                        R.string.storage_disabled_msg, R.string.btn_storage_exit, -1);
                break;
            case OgCipherDisable:
                labels = new DialogLabels(R.string.opencipher_disabled_title,
                        R.string.opencipher_disabled_msg, R.string.btn_cipher_exit, -1);
                break;
            case OgFileInstall:
                labels = new DialogLabels(R.string.app_install_msg, R.string.app_install_title,
                        R.string.btn_install_confirm, R.string.btn_install_cancel);
                break;
            case OgFileUpdate:
                labels = new DialogLabels(R.string.app_update_msg, R.string.app_update_title,
                        R.string.btn_update_confirm, R.string.btn_update_cancel);
                break;
            case OgFontInstall:
                labels = new DialogLabels(R.string.app_font_later_title,
                        R.string.app_font_later_msg, R.string.btn_download_now, R.string.btn_download_later);
                break;
            case OgDataAlert:
                labels = new DialogLabels(R.string.app_data_alert_msg,
                        R.string.app_data_warning_title, R.string.btn_data_download_now,
                        R.string.btn_data_download_later);
                break;

            case OgBackKey:
                labels = new DialogLabels(R.string.app_exit_msg, R.string.app_exit_title,
                        R.string.btn_confirm_yes, R.string.btn_confirm_no);
                break;

            case LvlRetry:
                labels = new DialogLabels(R.string.lvl_retry_title, R.string.lvl_retry_msg,
                        R.string.btn_retry, R.string.btn_cancel);
                break;
            case LvlPurchase:
                labels = new DialogLabels(R.string.lvl_retry_title, R.string.lvl_buy_msg,
                        R.string.btn_purchase, R.string.btn_cancel);
                break;
            case NoticeAppUpdate:
                labels = new DialogLabels(R.string.app_noupdate_msg, R.string.app_notice_update_title,
                        R.string.btn_expireapp, R.string.btn_later);
                break;
            default:
                break;
        }
        return labels;
    }

    @Override
    public void handleMessage(Message msg) {
        // When the activity is gone, every case is skipped, including those passed to super.
        final FragmentActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 21:
                    ((SplashActivity)activity).migrateDatabase(msg.arg1);
                    break;
                case 31: // fall back to the system font when the font file is missing
                    FontPrefs.FontSettings appSettings = FontPrefs.load(activity);
                    // defaultFontName is static, so switching it to sans-serif-thin lasts for the
                    // rest of the process.
                    if (StartupChecker.getInstance(activity).isFontFileMissing())
                        StartupChecker.defaultFontName = "sans-serif-thin";
                    // A saved typeface that differs from the default is replaced, with useFont 1
                    // for sans-serif-thin and 2 otherwise, and a glyph check is flagged. For
                    // example, a missing font file yields sans-serif-thin with useFont 1.
                    if (!appSettings.typefaceName.equals(StartupChecker.defaultFontName)) {
                        appSettings.checkGlyph = 17;
                        appSettings.typefaceName = StartupChecker.defaultFontName;
                        appSettings.useFont = appSettings.typefaceName.equals("sans-serif-thin") ? 1 : 2;
                        FontPrefs.save(activity, appSettings);
                    }
                    super.handleMessage(msg);
                    break;
                case 90:
                    ((SplashActivity)activity).launchMainActivity();
                    break;
                case 91:
                    ((SplashActivity)activity).dismissNotification(Integer.parseInt((String)msg.obj),
                            msg.arg1, msg.arg2);
                    break;
                case 12:
                    // The progress dialog is kept in the inherited dialog field and cannot be
                    // cancelled by the user.
                    dialog = DialogHelper.showProgress(activity, "앱 리소스를 업데이트하는 (내부저장소 비움) 중입니다.", dialog);
                    dialog.setCancelable(false);
                    break;
                case 10:
                case 11:
                case 20:
                case 30:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    // These codes are handled only by NoticeDialogHandler.
                    super.handleMessage(msg);
                    break;
                // Unlisted codes are dropped without reaching super.
                default:
                    break;
            }
        }
    }
}
