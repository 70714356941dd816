/*
 * Downloads each DownFile to its destPath in order, as an AsyncTask, and forwards progress,
 * success and failure to an OnTaskListener on the UI thread. doInBackground calls runDownload,
 * which returns a status: 1001 for done, 1002 for cancelled, 1000 for a non-200 response, 1003 for
 * a caught exception and 1004 for an empty JSON exchange. On the first failure it reports the
 * error to the report URL, deletes the partial file and stops. runDownload records errorType and
 * errorMessage on the background thread, and the UI callbacks later read them.
 */
package kr.ixrotia.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Constants;
import net.http.HttpHelper;

public class DownloadTask extends AsyncTask<DownFile, Long, Integer> {

    /**
     * Each callback is called from the AsyncTask hook of the same phase. onError gets the recorded
     * exception class name and message, or empty strings when nothing was recorded.
     */
    interface OnTaskListener {
        void onStart();
        void onSuccess();
        void onError(String type, String message);
        void onProgress(Long... items);
    }

    /**
     * The context is read only for the package name sent in the JSON exchange and for the version
     * lookup in putVersionName.
     */
    private final AtomicReference<Context> contextRef = new AtomicReference<Context>();

    private OnTaskListener listener;
    /**
     * Both start as empty strings, so the listener gets null here only when an exception's
     * getMessage returned null.
     */
    private String errorMessage = "";
    private String errorType = "";

    public DownloadTask(Context context) {
        this.contextRef.set(context);
    }

    @Override
    protected void onProgressUpdate(Long... items) {
        if (listener != null) {
            listener.onProgress(items);
        }
    }

    public void setListener(OnTaskListener listener) {
        // The parameter type already guarantees the interface, so only null fails this check:
        // passing null throws ClassCastException instead of clearing the listener.
        if (!(listener instanceof OnTaskListener)) {
            throw new ClassCastException("args0 must implement DownloadTask.OnTaskListener");
        }

        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onError(errorType, errorMessage);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            if(result == 1001){
                listener.onSuccess();
            }else{
                listener.onError(errorType, errorMessage);
            }
        }
    }

    @Override
    protected Integer doInBackground(DownFile... files) {
        // Returned unchanged when files is empty, so an empty call ends in onError with an empty
        // type and message.
        int result = 1000;
        for (DownFile file : files) {
            if (file.status == 1001) {
                // A file already marked 1001 is not fetched again. Its whole length is reported as
                // one chunk spanning a made-up 1000 ms, so the listener's byte totals still
                // include it.
                publishProgress(file.length, System.currentTimeMillis() - 1000, System.currentTimeMillis());
            } else {
                // Cleared before each download so that a failure report never carries the previous
                // file's error.
                errorType = "";
                errorMessage = "";

                file.status = runDownload(file);
            }

            result = file.status;
            if (file.status == 1001) {
                file.downloaded = true;
            } else {
                // The report is the type, two underscores, then the URL-encoded message. For
                // example, java.io.IOException with the message "timed out" gives
                // "java.io.IOException__timed+out". A non-200 response records nothing, which
                // leaves just "__".
                String exception = "";
                try {
                    if (errorMessage != null && !errorMessage.isEmpty()) {
                        exception = URLEncoder.encode(errorMessage, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    exception = "exception but urlEncode error";
                }
                exception = errorType + "__" + exception;

                String downUrl = Constants.reportUrl + "DOWN_EXCEPTION=" + exception;
                HttpHelper.fetchInBackground(downUrl, file.agent);
                // The partly written file is removed and the loop stops, so later files are not
                // tried and this failed status becomes the task result.
                File destFile = new File(file.destPath);
                destFile.delete();

                break;
            }
        }

        return result;
    }

    private int runDownload(DownFile file) {
        int result;
        HttpURLConnection conn = null;

        JSONObject jsonRequest = null;
        // With checkNonce, a JSON request is fetched first and tagged with the app version. That
        // same object is later sent as the POST body.
        if (file.checkNonce) {
            try {
                jsonRequest = HttpHelper
                    .exchangeJson(file.url, "req-download",
                        contextRef.get().getPackageName(), file.agent);
                if (jsonRequest == null) {
                    errorType = "jsonRequest_Is_null";
                    errorMessage = "server_connection_error";
                    // 1004 marks a JSON exchange that returned nothing, while 1003 covers every
                    // caught exception.
                    return 1004;
                }

                putVersionName(jsonRequest);
            } catch (JSONException e) {
                errorType = e.getClass().getName();
                errorMessage = e.getMessage();

                return 1003;
            }
        }

        // Without checkNonce, a plain connection is opened with the default method and caching
        // turned off.
        if (file.checkNonce) {
            conn = HttpHelper.openPostConnection(file.url, file.agent);
        } else {
            try {
                URL url = new URL(file.url);
                conn = (HttpURLConnection) url.openConnection();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                errorType = e.getClass().getName();
                errorMessage = e.getMessage();

                return 1003;
            } catch (IOException e) {
                e.printStackTrace();
                errorType = e.getClass().getName();
                errorMessage = e.getMessage();

                return 1003;
            }
            // Request headers have to be set before connect() runs below; HttpURLConnection
            // rejects them once the connection is open.
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("User-Agent", file.agent);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            // An interrupt during this pause is caught by the generic catch below and yields 1003.
            Thread.sleep(100);

            if (file.checkNonce) {
                HttpHelper.sendJsonBody(conn, jsonRequest, file.agent);
            } else {
                conn.connect();
            }

            int resCode = conn.getResponseCode();
            // Any status other than 200 gives 1000 without reading the body or creating the
            // destination file.
            if (resCode == HttpURLConnection.HTTP_OK) {
                is = new BufferedInputStream(conn.getInputStream(), 32768);
                // FileOutputStream truncates an existing file at destPath, so a new attempt starts
                // from zero and never appends.
                os = new BufferedOutputStream(new FileOutputStream(file.destPath),
                    32768);

                int read;
                int limit = 32768;
                byte[] buf = new byte[limit];

                long start = System.currentTimeMillis();
                long end;
                // Cancellation is checked before every read, so it takes effect within one 32 KB
                // chunk, and the status becomes 1002 even if the stream had already been read to
                // its end.
                while (!this.isCancelled()) {
                    read = is.read(buf);
                    if (read == -1) {
                        break;
                    }

                    os.write(buf, 0, read);
                    end = System.currentTimeMillis();
                    // Each update carries the bytes in this chunk, the fixed start time and the
                    // current time, for example (32768, t0, t0+250), so the listener can compute a
                    // rate from its running byte total divided by end minus start.
                    publishProgress((long) read, start, end);

                }
                os.flush();

                result = (this.isCancelled()) ? 1002 : 1001;
            } else {
                result = 1000;
                is = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorType = e.getClass().getName();
            errorMessage = e.getMessage();

            result = 1003;
        } finally {
            // A failure while closing overrides any earlier status with 1003, including a finished
            // 1001.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    errorType = e.getClass().getName();
                    errorMessage = e.getMessage();

                    result = 1003;
                }
            }
            if (is != null) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        errorType = e.getClass().getName();
                        errorMessage = e.getMessage();

                        result = 1003;
                    }
                }
            }
            // Every early return above happens before a connection exists, so this is the one
            // place the connection is released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    private void putVersionName(JSONObject json) throws JSONException {
        // This text is sent as versionName when the app's own package cannot be found. A
        // JSONException from put propagates to runDownload and becomes status 1003.
        String version = "getPackageInfo error";

        try {
            version = contextRef.get().getPackageManager()
                .getPackageInfo(contextRef.get().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default text
        }
        json.put("versionName", version);

    }

}
