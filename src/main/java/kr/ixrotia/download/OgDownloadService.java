/*
 * Runs a DownloadTask over a list of DownFile entries and reports to bound clients with integer
 * message codes while mirroring progress in a notification. The handler registers and removes
 * clients and handles start (11), cancel (12), status query (16) and notification removal (3). The
 * task callback broadcasts 13 on start, 14 with progress bundles, 15 on success and 12 with error
 * details, updating the notification each time. The downloading flag is set when the task starts
 * and cleared on success, error or cancel; startDownload ignores requests while it is set, and
 * status replies report it.
 */
package kr.ixrotia.download;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.util.ResourceLookup;
import license.market.SessionIds;
import service.notification.NotificationService;

import kr.ixrotia.lib.R;

public class OgDownloadService extends NotificationService {

  /**
   * Last requested list; every status, success and error reply sends it whole.
   */
  DownFile files[];
  DownloadTask downloadTask = null;
  long totalLength = 0;
  public boolean downloading = false;

  @Override
  protected Handler createHandler() {
    return new IncomingHandler();
  }

  @SuppressLint("HandlerLeak")
  class IncomingHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1: // register client
        clients.add(msg.replyTo);
        break;
      case 2: // unregister client
        clients.remove(msg.replyTo);
        break;
      case 11: // start download
        startDownload(msg.obj);
        break;
      case 3: // remove the notification
        stopForeground(true/* removeNotify */);
        break;
      case 12: // stop download
        cancelDownload();
        break;
      case 16: // query status
        // With no list yet, toBundles still sends an empty "downFiles" array.
        broadcast(Message.obtain(null, msg.what, downloading ? 1 : 0, 0,
            DownFile.toBundles(files, true)));
        break;
      default:
        super.handleMessage(msg);
      }
    }
  }

  DownloadTask.OnTaskListener callback = new DownloadTask.OnTaskListener() {
    // Created on the first start and reset on later ones, so one instance tracks each run.
    private DownloadProgress progress;

    @Override
    public void onStart() {
      if (progress instanceof DownloadProgress)
        progress.reset();
      else
        progress = new DownloadProgress();

      downloading = true;
      broadcast(Message.obtain(null, 13));
      notificationHelper.getBuilder().setProgress(0, 0, false).setTicker(
          getText(ResourceLookup.getIdentifier(getApplicationContext(), "app_name", "string"))
              + " - " + getText(R.string.download_msg_start));
      notificationHelper.show();
    }

    @Override
    public void onProgress(Long... values) {
      synchronized (progress) {
        // values hold the chunk size, start time and current time, in the order update takes them.
        if (progress.update(totalLength, values[0], values[1], values[2])) {
          Bundle result = new Bundle();
          // Both counts are cast to int, so lengths over 2,147,483,647 bytes wrap.
          result.putInt("total", (int) totalLength);
          result.putInt("downloaded", (int) progress.getDownloadedBytes());
          result.putString("remained", progress.getStatusText());
          broadcast(Message.obtain(null, 14, 0, 0, result));
          notificationHelper.getBuilder()
              .setSmallIcon(android.R.drawable.stat_sys_download)
              .setProgress((int) totalLength, (int) progress.getDownloadedBytes(), false)
              .setContentText(getText(R.string.download_title) + " : " + progress.getStatusText());
          notificationHelper.show();
        }
      }
    }

    @Override
    public void onSuccess() {
      broadcast(Message.obtain(null, 15, 0, 0, DownFile.toBundles(files, true)));
      downloading = false;
      notificationHelper.getBuilder().setSmallIcon(R.drawable.noti_download_small)
          .setContentText(getText(R.string.download_msg_finish)).setProgress(0, 0, false)
          .setTicker(
              getText(ResourceLookup.getIdentifier(getApplicationContext(), "app_name", "string"))
                  + " - " + getText(R.string.download_msg_finish));
      notificationHelper.show();
    }

    @Override
    public void onError(String errName, String errMesg) {
      Bundle result = DownFile.toBundles(files, true);
      result.putString("errName", errName);
      result.putString("errMesg", errMesg);
      // Adding the license data lets the client resend this bundle, minus the error keys, as a new
      // start request.
      result.putBundle("licenseResponse", SessionIds.toBundle());

      broadcast(Message.obtain(null, 12, 0, 0, result));

      downloading = false;
      notificationHelper.getBuilder().setSmallIcon(R.drawable.noti_download_small)
          .setContentText(getText(R.string.download_msg_cancelled)).setProgress(0, 0, false)
          .setTicker(
              getText(ResourceLookup.getIdentifier(getApplicationContext(), "app_name", "string"))
                  + " - " + getText(R.string.download_msg_cancelled));
      notificationHelper.show();
    }
  };

  @Override
  protected NotificationChannel createChannel(int appnameStringId) {
    // Channels exist only from API 26; the channel id is the app name string and importance is
    // low.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = getResources().getString(appnameStringId);
      CharSequence name = getString(R.string.download_noti_channel_name);
      String description = getString(R.string.download_noti_channel_description);
      int importance = NotificationManager.IMPORTANCE_LOW;
      NotificationChannel channel = new NotificationChannel(channelId, name, importance);
      channel.setDescription(description);

      return channel;
    } else
      return null;
  }

  @Override
  public void onDestroy() {
    cancelDownload();
  }

  void cancelDownload() {
    // cancel(true) may interrupt the task thread; no message is broadcast here.
    if (downloadTask instanceof DownloadTask)
      downloadTask.cancel(true);
    downloadTask = null;
    downloading = false;
  }

  /**
   * args must be a Bundle with "downFiles" and "licenseResponse"; a request while downloading
   * returns at once.
   */
  void startDownload(Object args) {
    if (downloading)
      return;
    downloadTask = new DownloadTask(getApplicationContext());
    downloadTask.setListener(callback);

    files = DownFile.fromBundles(args, true/* Force */);
    // Full scan counts every file's length, including those already at 1001.
    totalLength = DownFile.getTotalLength(files, true);
    SessionIds.restoreFromBundle(((Bundle) args).getBundle("licenseResponse"));
    // The thread pool executor lets this task run alongside other AsyncTasks instead of queueing
    // behind them.
    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files);
  }
}
