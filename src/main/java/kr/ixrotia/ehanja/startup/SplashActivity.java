/*
 * Runs the app's startup sequence and ends by opening MainActivity. onCreate checks storage
 * permissions on Android 6 and later. It then runs the chain checkDownloadService,
 * checkGlyphService and showLicenseCheck, which asks each background service in turn whether it is
 * still working and reattaches its fragment if so. Steps talk through the static SplashHandler:
 * sendVersionStatus posts what 21, which reaches migrateDatabase, which starts an UpdateThread.
 * The download and glyph fragments loop back into startStartupCheck or post what 20. releaseViews
 * starts DatabaseInitTask, which posts what 90 to launch MainActivity, or what 91 and 48 when the
 * cipher database is not loaded.
 */
package kr.ixrotia.ehanja.startup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import app.dialog2.UpdateThread;
import app.common.Constants;
import app.db.cipher.CipherDatabase;
import app.db.cipher.UpdateInfo;
import app.dialog.DialogHelper;
import app.dialog.ProgressDialog;
import app.font.FontCache;
import app.font.FontPrefs;
import license.market.LicenseResponseHandler;
import license.market.LicenseChecker;
import license.market.SessionIds;
import service.notification.MessengerClient;
import net.http.HttpHelper;
import app.permission.PermissionRequest;
import file.util.FileUtils;
import app.update.Notice;
import app.update.PackFile;
import app.update.UpdateChecker;
import app.update.VersionInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import kr.ixrotia.app.NotificationActivity;
import kr.ixrotia.app.RunningServiceChecker;
import kr.ixrotia.download.DownFile;
import kr.ixrotia.download.DownloadFragment;
import kr.ixrotia.download.OgDownloadService;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.AppConfig;
import kr.ixrotia.ehanja.app.MainActivity;
import kr.ixrotia.ehanja.search.ServerConfig;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.glyph.GlyphCheckFragment;
import kr.ixrotia.ehanja.glyph.GlyphCheckLauncher;
import kr.ixrotia.ehanja.glyph.GlyphCheckService;
import kr.ixrotia.ehanja.userdata.UserDataFile;

import net.sqlcipher.database.SQLiteException;

public class SplashActivity extends NotificationActivity {
    private final static String LICENSE_KEY = "YOUR_LICENSE_PUBLIC_KEY";

    /**
     * Static so that DatabaseInitTask, a static nested class with no activity field, can post to
     * it; each onCreate replaces it with a handler bound to the new activity.
     */
    static SplashHandler handler;

    /**
     * Holds the one update check in progress; startStartupCheck interrupts it before starting a
     * replacement.
     */
    private UpdateThread startupThread;
    /**
     * Kept between license attempts so showProgressIfNeeded can reuse the same dialog; every
     * licenseListener callback dismisses it.
     */
    ProgressDialog licenseDialog = null;

    /**
     * Created lazily by checkDownloadService, only when the download service is running, and
     * reused if that check runs again.
     */
    MessengerClient downloadServiceHelper;
    /**
     * Created lazily by checkGlyphService, only when the glyph check service is running, and
     * reused afterwards.
     */
    MessengerClient glyphServiceHelper;

    DownloadFragment downloadFragment;
    GlyphCheckFragment glyphFragment;

    /**
     * Counts failed commits of the download fragment and is never reset here, so after five
     * failures in this activity's life the fragment is not retried.
     */
    int downloadRetryCount = 0;
    /**
     * Counts failed commits of the glyph fragment, with the same cap of five and no reset.
     */
    int glyphRetryCount = 0;

    // Rebuilds the download arguments when the fragment asks for them again
    private DownloadFragment.DownloadSource downloadArgsProvider = () ->
            buildDownloadArgs(PackFile.filterFiles(getApplicationContext(),
                    StartupChecker.getInstance(this).getFiles(), "schoolr"));

    /**
     * Arguments for the storage permission rationale: an AppSettings notice type, plus id, date,
     * title and body taken from string resources.
     */
    private Bundle buildNoticeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("n_enum", Notice.NoticeType.AppSettings.name());
        bundle.putString("n_id", this.getResources().getString(R.string.storage_permission_msg));
        bundle.putString("date", this.getResources().getString(R.string.storage_permission_date));
        bundle.putString("title", this.getResources().getString(R.string.title_require_permission));
        bundle.putString("body", this.getResources().getString(R.string.permission_require_storage_msg));
        return bundle;
    }

    /**
     * If the download service is not running, checking moves straight on to the glyph service.
     * Otherwise it binds, sends query what 16 and waits for the reply. A reply with arg1 1
     * reattaches the download fragment to the running service. Any other reply stops the client
     * and starts a fresh update check, which skips the glyph and license steps.
     */
    private void checkDownloadService() {
        if (!RunningServiceChecker.checkServiceRunning(this, OgDownloadService.class.getName())) {
            checkGlyphService();
            return;
        } else if (downloadServiceHelper == null) {
            downloadServiceHelper = MessengerClient.create(this);
        }

        MessengerClient.ClientListener listener = new MessengerClient.ClientListener() {
            @Override
            public void onMessage(Message msg) {
                // Unbinds on every reply, whatever it says, so each query is answered once.
                SplashActivity.this.downloadServiceHelper.unbind();
                if (msg.what == 16) {
                    boolean isRunning = msg.arg1 == 1;
                    if (isRunning) {
                        // isRunning is true here, so showDownloadFragment builds no file list.
                        showDownloadFragment(isRunning);
                        return;
                    }
                }
                SplashActivity.this.downloadServiceHelper.stop();
                startStartupCheck();
            }

            @Override
            public void onConnected() {
                // When the client was not yet bound, the query waits for this connection callback.
                SplashActivity.this.downloadServiceHelper.sendMessage(Message.obtain(null, 16));
            }
        };
        downloadServiceHelper.setMessageWhats(16);
        downloadServiceHelper.setListener(listener);

        // An already bound client gets the query at once; otherwise it is sent from onConnected,
        // and nothing happens if tryStart returns false.
        if (downloadServiceHelper.isBound()) {
            downloadServiceHelper.sendMessage(Message.obtain(null, 16));
        } else if (downloadServiceHelper.tryStart()) {
            downloadServiceHelper.bind();
        }
    }

    /**
     * Mirrors checkDownloadService for the glyph check service, using query what 26. If that
     * service is not running, the license check follows. A running check reopens its fragment, and
     * a stopped one ends the splash by launching MainActivity directly.
     */
    private void checkGlyphService() {
        if (!RunningServiceChecker.checkServiceRunning(this, GlyphCheckService.class.getName())) {
            showLicenseCheck();
            return;
        } else if (glyphServiceHelper == null) {
            glyphServiceHelper = GlyphCheckLauncher.createController(this);
        }

        MessengerClient.ClientListener listener = new MessengerClient.ClientListener() {
            @Override
            public void onMessage(Message msg) {
                SplashActivity.this.glyphServiceHelper.unbind();
                boolean isRunning = false;
                // Any reply type other than 26 counts as not running.
                if (msg.what == 26)
                    isRunning = msg.arg1 == 1;

                if (isRunning) {
                    showGlyphCheckFragment();
                } else {
                    SplashActivity.this.glyphServiceHelper.stop();
                    launchMainActivity();
                }
            }

            @Override
            public void onConnected() {
                SplashActivity.this.glyphServiceHelper.sendMessage(Message.obtain(null, 26));
            }
        };
        glyphServiceHelper.setMessageWhats(26);
        glyphServiceHelper.setListener(listener);

        if (glyphServiceHelper.isBound()) {
            glyphServiceHelper.sendMessage(Message.obtain(null, 26));
        } else if (glyphServiceHelper.tryStart()) {
            glyphServiceHelper.bind();
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lock comes from a boolean resource, so it can differ by device configuration.
        if (this.getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_splash_frame);

        // Created before any step posts messages; every later message of this activity goes
        // through this handler.
        handler = new SplashHandler(this);

        PermissionRequest storagePermissions = null;
        boolean hasPermissions = true;
        // Runtime permissions exist only from Android 6 (API 23); below that storagePermissions
        // stays null and startup continues at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            storagePermissions = PermissionRequest.of(1, ServerConfig.storagePermissions);
            hasPermissions = storagePermissions.hasAll(this);
        }
        if (storagePermissions != null && !hasPermissions) { // Runtime Permission CheckUp
            // Startup does not continue from this branch; it resumes only through
            // onActivityResult.
            storagePermissions.showRationale(this, buildNoticeBundle());
        } else {
            checkDownloadService();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setupViews() {
        // Returns early if the activity is already closing, so no fragment is committed and no
        // message is posted for a dead splash.
        if (this.isFinishing()) return;

        FontPrefs.FontSettings settings = FontPrefs.load(this);
        // 17 is the value this code saves whenever a glyph check is wanted (after font or
        // dictionary downloads and migrations), so a pending check runs before anything else.
        if (settings.checkGlyph == 17) {
            showGlyphCheckFragment();
        } else {
            Message msg = handler.obtainMessage();
            msg.what = 20;
            handler.sendMessage(msg);
        }
    }

    /**
     * Replaces whatever fills fragment_placeholder with a new glyph check fragment; its results
     * come back through glyphListener.
     */
    void showGlyphCheckFragment() {
        glyphFragment = new GlyphCheckFragment();
        glyphFragment.setListener(glyphListener);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, glyphFragment,
                    "GlyphCheck").commitAllowingStateLoss();
        } catch (IllegalStateException ise) {
            // The exception message, the step name and the retry count are URL-encoded into a
            // query on the error log URL and sent in the background.
            String errorMsg = HttpHelper.urlEncode(ise.getMessage()) + "+doGlyphCheckFrag+" + glyphRetryCount;
            HttpHelper.fetchInBackground(Constants.errorLogUrl
                    + "?SplashActivity=" + errorMsg, AppConfig.USER_AGENT);
            glyphRetryCount += 1;
            // Failures one to four post what 20 again; the fifth failure shows a toast and stops
            // retrying.
            if (glyphRetryCount < 5) {
                Message msg = handler.obtainMessage();
                msg.what = 20;
                handler.sendMessage(msg);
            } else {
                Toast.makeText(this, R.string.database_write_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void releaseViews() {
        // Same test on 17 as setupViews; with no pending glyph check it prepares the image cache
        // on the thread pool executor rather than AsyncTask's default serial executor.
        FontPrefs.FontSettings settings = FontPrefs.load(this);
        if (settings.checkGlyph == 17)
            showGlyphCheckFragment();
        else {
            new DatabaseInitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The finally block dismisses the notification and finishes even when MainActivity cannot be
     * found, so the splash never stays open after this call.
     */
    void launchMainActivity() {
        try {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        } finally {
            this.dismissNotification(R.string.app_noupdate_msg, R.anim.bounce, R.anim.top_down);
            finish();
        }
    }

    /**
     * Posts the current version status as arg1 of what 21; SplashHandler turns it into
     * migrateDatabase(arg1).
     */
    void sendVersionStatus() {
        Message msg = handler.obtainMessage();
        msg.what = 21;
        msg.arg1 = VersionInfo.create(getApplicationContext()).getStatus();
        handler.sendMessage(msg);
    }

    /**
     * Every callback dismisses the progress dialog first. onLicenseResult forwards the outcome as what 44
     * with arg1 1 or 0. onError continues to migration. onMarketError closes the splash.
     */
    LicenseResponseHandler.ResponseListener licenseListener = new LicenseResponseHandler.ResponseListener() {
        @Override
        public void onLicenseResult(boolean success, String message) {
            DialogHelper.dismissSafely(licenseDialog);

            Message msg = handler.obtainMessage();
            msg.what = 44;
            msg.arg1 = success ? 1 : 0;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(String message) {
            DialogHelper.dismissSafely(licenseDialog);
            sendVersionStatus();
        }

        @Override
        public void onMarketError(String message) {
            DialogHelper.dismissSafely(licenseDialog);
            message.equals("google");
            finish();
        }

        @Override
        public String getUserAgent() {
            return AppConfig.USER_AGENT;
        }
    };

    /**
     * Shows or keeps the progress dialog and starts verification; the outcome arrives through
     * licenseListener, and SplashHandler calls this again for LvlRetry.
     */
    public void showLicenseCheck() {
        LicenseResponseHandler.ResponseListener listener = licenseListener;
        licenseDialog = DialogHelper.showProgressIfNeeded( SplashActivity.this, null, licenseDialog);

        LicenseChecker.start(this, listener, ServerConfig.restUrl, LICENSE_KEY,
                R.string.app_verify_msg, "google", "schoolgslt");
    }

    /**
     * With serviceIsRunning false, the fragment gets a fresh list of pack files filtered by
     * PackFile.filterFiles; with true, its arguments are null. Either way downloadArgsProvider
     * lets the fragment rebuild the list later, and downloadListener handles completion.
     */
    public void showDownloadFragment(boolean serviceIsRunning) {
        Bundle args = null;
        if (!serviceIsRunning) {
            args = buildDownloadArgs(PackFile.filterFiles(getApplicationContext(),
                    StartupChecker.getInstance(this).getFiles(),
                    "schoolr"));
        }

        downloadFragment = DownloadFragment.newInstance(args);
        downloadFragment.setListener(downloadListener);
        downloadFragment.setDownloadSource(downloadArgsProvider);

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, downloadFragment,
                    "Download").commitAllowingStateLoss();
        } catch (IllegalStateException ise) {
            String errorMsg = HttpHelper.urlEncode(ise.getMessage()) + "+doDownloadFrag+" + downloadRetryCount;
            HttpHelper.fetchInBackground(Constants.errorLogUrl
                    + "?SplashActivity=" + errorMsg, AppConfig.USER_AGENT);
            // As on the glyph path, failures one to four restart the update check and the fifth
            // shows a toast instead.
            downloadRetryCount += 1;
            if (downloadRetryCount < 5)
                startStartupCheck();
            else {
                Toast.makeText(this, R.string.check_db_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns each pack file into a DownFile bundle in the same order, so an empty input gives an
     * empty downFiles array. The current license session ids are added under licenseResponse.
     */
    Bundle buildDownloadArgs(PackFile[] packs) {
        Bundle[] dlItems = new Bundle[packs.length];
        for (int i = 0, count = packs.length; i < count; i += 1) {
            PackFile pack = packs[i];
            DownFile df = new DownFile();
            df.destPath = pack.getPath();
            df.length = pack.getSize();

            df.agent = AppConfig.USER_AGENT;
            df.fileType = pack.getType();
            // For a font, the file name is the part after the last separator; for example a
            // destPath ending in /fonts/A.otf gives a URL ending in &font=A.otf.
            if (df.fileType == 2) { // font file
                df.url = Constants.downloadUrl;
                df.url += "?package=kr.ixrotia.ehanja&font=";
                df.url += df.destPath.substring(df.destPath.lastIndexOf(File.separator) + 1);
            } else if (df.fileType == 1) { // dictionary database
                df.url = UpdateChecker.url;
                // checkNonce is set only when the dictionary comes from ServerConfig.restUrl.
                df.checkNonce = df.url.equals(ServerConfig.restUrl);
                df.serviceMethod = "req-download";
            }

            dlItems[i] = df.toBundle();
        }

        Bundle dlArgs = new Bundle();
        dlArgs.putParcelableArray("downFiles", dlItems);
        dlArgs.putBundle("licenseResponse", SessionIds.toBundle());
        return dlArgs;
    }

    @Override
    public void onBackPressed() {
        // Closes a download fragment's dialog and cancels a running glyph check, if either is
        // attached.
        Fragment fmt = getSupportFragmentManager().findFragmentByTag("Download");
        if (fmt instanceof DownloadFragment)
            ((DownloadFragment) fmt).closeDialog();

        fmt = getSupportFragmentManager().findFragmentByTag("GlyphCheck");
        if (fmt instanceof GlyphCheckFragment) {
            ((GlyphCheckFragment) fmt).cancelCheck();
        }

        // At this point fmt holds only the GlyphCheck lookup, so the default back action runs only
        // when no glyph fragment is attached, even if a download fragment is.
        if (fmt == null)
            super.onBackPressed();
    }

    void startStartupCheck() {
        // instanceof is false for null, so the first call interrupts nothing.
        if (startupThread instanceof UpdateThread)
            startupThread.interrupt();

        // The thread gets the shared handler and the StartupChecker singleton, so it works on the
        // same pack file records as the download code.
        startupThread = new UpdateThread(this, handler,
                StartupChecker.getInstance(this), AppConfig.USER_AGENT, ServerConfig.restUrl,
                ServerConfig.infoRestUrl, ServerConfig.downloadRestUrl, "schoolr");
        startupThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 1 resumes startup at checkDownloadService; any
        // other result closes the splash.
        if (requestCode == 1 && resultCode == 1) {
            checkDownloadService();
        } else {
            finish();
        }
    }

    /**
     * Without ready storage, this posts what 47 and does not start the update check. Version status
     * 1 copies the license assets and clears user data. Any other status clears stored glyph data,
     * if there is any, and queues a glyph check; status 2 also deletes an older dictionary file.
     */
    public void migrateDatabase(int versionStatus) {
        if (!FileUtils.isExternalStorageMounted()) {
            Message msg = handler.obtainMessage();
            msg.what = 47;
            handler.sendMessage(msg);
        } else {
            if (versionStatus == 1) {
                String[] licenses = {"SQLCIPHER_LICENSE.txt", "LICENSE_CJK.txt"};
                FileUtils.copyAssets(this, FileUtils.getStoragePath("ehanjalite"), licenses);
                UserDataFile.getInstance().clear(this);
            } else {
                // When stored glyph data exists it is cleared and 17 is saved, so setupViews runs
                // the glyph check again.
                if (!UserDataFile.getInstance().hasNoGlyphData(this)) {
                    UserDataFile.getInstance().clear(this);
                    FontPrefs.saveCheckGlyph(this, 17);
                }

                if (versionStatus == 2) { // 이전 데이터 삭제
                    VersionInfo version = VersionInfo.create(this);
                    // Where the old dictionary lies depends on the installed version code. Below
                    // 21 it sits in the app's internal databases directory, and from 21 to 10901
                    // in the external files directory. From 10902 nothing is deleted. For example,
                    // version code 500 targets ejajeon.dat in the external files directory.
                    int vc = version.getVersionCode(true);
                    File oldDb = null;
                    if (vc < 21)
                        oldDb = new File(Environment.getDataDirectory().getAbsolutePath()
                                + "/data/" + this.getPackageName()
                                + "/databases/" + "ejajeon.dat");
                    else if (vc < 10902)
                        oldDb = new File(this.getExternalFilesDir(null).getAbsolutePath()
                                + File.separator + "ejajeon.dat");

                    // Only an existing file is deleted, and only then is the toast shown and a
                    // glyph check flagged.
                    if (oldDb != null && oldDb.exists()) {
                        oldDb.delete();
                        Toast.makeText(this, "자전DB가 갱신되어 이전 DB를 삭제하였습니다.", Toast.LENGTH_SHORT).show();
                        FontPrefs.saveCheckGlyph(this, 17);
                    }
                }
            }
            // Runs for every version status once storage is ready.
            startStartupCheck();
        }
    }

    /**
     * Used by SplashHandler for exit-type dialog actions; it clears the font cache before
     * finishing.
     */
    public void exitSplash() {
        FontCache.clearCache();
        finish();
    }

    DownloadFragment.DownloaderListener downloadListener = new DownloadFragment.DownloaderListener() {
        @Override
        public void onStart() {}
        @Override
        public void onProgress(int progress, int maximum, String fileName) {}
        @Override
        public void onCancel() {}

        @Override
        public void onFinish(Object result) {
            // Removal is skipped once the activity is finishing; a failed commit is only reported,
            // and processing goes on.
            if (downloadFragment != null && !isFinishing()) {
                try {
                    getSupportFragmentManager().beginTransaction().remove(downloadFragment).commitAllowingStateLoss();
                } catch (IllegalStateException ise) {
                    String errMsg = HttpHelper.urlEncode(ise.getMessage()) + "-OgDownloadFrag+onPostCheck";
                    HttpHelper.fetchInBackground(Constants.errorLogUrl
                            + "?SplashActivity=" + errMsg, AppConfig.USER_AGENT);
                }
            }
            // Queries the content provider's downloaded-file URI; the returned cursor is not kept.
            getContentResolver().query(UriType.uriDbFile_Downloaded.getUri(), null, null, null, null);

            // Settings are reloaded for each file, so a save made for one file is seen when the
            // next is handled.
            DownFile[] downFiles = DownFile.fromBundles(result, true);
            for (DownFile file : downFiles) {
                int slashIndex = file.destPath.lastIndexOf("/");
                String fontName = file.destPath.substring(slashIndex + 1);
                if (file.fileType == 2 || file.fileType == 1) {
                    FontPrefs.FontSettings settings = FontPrefs.load(SplashActivity.this);
                    if (file.fileType == 2) {
                        String typeface = FontCache.findFontName(fontName);
                        // A font whose name FontCache resolves to "System", or to the current
                        // typeface, leaves settings untouched. Otherwise the app switches to it
                        // with useFont 2 and flags a glyph check.
                        if (!typeface.equals("System") && !typeface.equals(settings.typefaceName)) {
                            settings.useFont = 2;
                            settings.typefaceName = typeface;
                            settings.checkGlyph = 17;
                            FontPrefs.save(SplashActivity.this, settings);
                        }
                    } else if (file.fileType == 1) {
                        // A new dictionary always flags a glyph check and clears stored update
                        // info.
                        settings.checkGlyph = 17;
                        FontPrefs.save(SplashActivity.this, settings);
                        UpdateInfo.clearUpdateInfo(SplashActivity.this);
                    }
                }
            }
            // Restarts the update check so it runs again with the downloaded files in place.
            startStartupCheck();
        }
    };

    GlyphCheckFragment.FragmentListener glyphListener = new GlyphCheckFragment.FragmentListener() {
        @Override
        public void onStart() {}
        @Override
        public void onProgress(int current, int max) {}
        @Override
        public void onCancel() {}

        @Override
        public void onFinish(int level, String missings) {
            // Level and missing glyph list are stored only when something is missing; a null or
            // empty list leaves earlier AppInfo values as they were.
            if (missings != null && !missings.isEmpty()) {
                SharedPreferences appInfo = SplashActivity.this.getSharedPreferences("AppInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = appInfo.edit();
                editor.putInt("CheckGlyph", level);
                editor.putString("Hanja_No_Glyph", missings);
                editor.apply();
            }

            // isDestroyed is checked too, since committing on a destroyed fragment manager throws.
            if (glyphFragment != null && !isFinishing()
                    && !getSupportFragmentManager().isDestroyed()) {
                try {
                    getSupportFragmentManager().beginTransaction().remove(glyphFragment).commitAllowingStateLoss();
                } catch (IllegalStateException ise) {
                    String errMsg = HttpHelper.urlEncode(ise.getMessage()) + "-GlyphCheckFragment+onPostCheck";
                    HttpHelper.fetchInBackground(Constants.errorLogUrl
                            + "?SplashActivity=" + errMsg, AppConfig.USER_AGENT);
                }
            }
            // Posted whether or not the fragment could be removed.
            Message msg = handler.obtainMessage();
            msg.what = 20;
            handler.sendMessage(msg);
        }
    };

    /**
     * Static and holding the context only weakly, so the task does not keep a closed activity
     * alive; it reaches the UI through the static handler.
     */
    private static class DatabaseInitTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> activityRef;

        DatabaseInitTask(Context context) {
            activityRef = new WeakReference<Context>(context);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the work starts and posts what 11 with a progress
            // text.
            Message msg = handler.obtainMessage();
            msg.what = 11;
            msg.obj = "색인 데이터를 준비하고 있습니다.";
            handler.sendMessage(msg);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Context context = activityRef.get();
            try {
                // A SQLite error while loading only clears HanjaImageCache.loading, so the task
                // still finishes normally.
                HanjaImageCache.init(context);
            } catch (SQLiteException sqle) {
                HanjaImageCache.loading = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // What 10 is posted first; then CipherDatabase.isLoaded chooses what 90, which
            // launches MainActivity, or else what 91 followed by 48.
            Message msg = handler.obtainMessage();
            msg.what = 10;
            handler.sendMessage(msg);

            msg = handler.obtainMessage();
            if (CipherDatabase.isLoaded()) {
                msg.what = 90;
            } else {
                msg.what = 91;
                msg.arg1 = R.anim.bounce;
                msg.arg2 = R.anim.top_down;
                // arg1 and arg2 already hold the animations, so the string resource id travels as
                // decimal text in obj; SplashHandler parses it back with Integer.parseInt.
                msg.obj = String.format(Locale.KOREA, "%d", R.string.app_noupdate_msg);
                handler.sendMessage(msg);

                msg = handler.obtainMessage();
                msg.what = 48;
            }
            // Sends whichever of 90 or 48 msg now holds.
            handler.sendMessage(msg);
        }
    }
}
