/*
 * Shows download progress in a dialog-sized view and drives a download run by OgDownloadService
 * through a MessengerClient. Requests are integer codes sent with downloadArgs as payload: 11
 * starts, 12 cancels and 16 asks for status. When the client is not yet bound, bind is called and
 * onConnected later sends whatever pendingWhat holds. Service replies 11 to 16 update the running
 * flag, the views and an optional DownloaderListener, and running decides what the action button
 * and closing do.
 */
package kr.ixrotia.download;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import app.dialog.DialogHelper;
import app.font.FontCache;
import app.util.ResourceLookup;
import service.notification.MessengerClient;
import kr.ixrotia.app.RunningServiceChecker;

import kr.ixrotia.lib.R;

public class DownloadFragment extends Fragment {

  /**
   * The bundle becomes the payload of the first request, so it should carry the "downFiles" array
   * and "licenseResponse" entry the service reads.
   */
  public static DownloadFragment newInstance(Bundle downloads) {
    DownloadFragment fragment = new DownloadFragment();
    fragment.downloadArgs = downloads;
    return fragment;
  }

  public interface DownloadSource {
    public Bundle getBundle();
  }

  public interface DownloaderListener {
    public void onStart();

    public void onProgress(int total, int downloaded, String status);

    public void onCancel();

    public void onFinish(Object downloaded);
  }

  private TextView titleView;
  private TextView messageView;
  private TextView percentView;
  private ProgressBar progressBar;
  private Button actionButton;

  DownloaderListener listener;
  DownloadSource downloadSource;

  MessengerClient messenger;

  boolean running = false;
  // message sent to the service once connected: 11 starts a download, 16 queries the status
  int pendingWhat = 11;

  /**
   * pendingWhat is set before the send or bind, so the request made later from onConnected is also
   * a status query.
   */
  private void queryStatus() {
    pendingWhat = 16;

    if (messenger.isBound()) {
      messenger.sendMessage(Message.obtain(null, pendingWhat, 0, 0, downloadArgs));
    } else
      messenger.bind();
  }

  MessengerClient.ClientListener serviceCallback = new MessengerClient.ClientListener() {

    @Override
    public void onConnected() {
      // Sends the request that was pending when bind was called, so startDownload and queryStatus
      // act the same whether bound or not.
      messenger.sendMessage(Message.obtain(null, pendingWhat, 0, 0, downloadArgs));
    }

    @Override
    public void onMessage(Message msg) {
      switch (msg.what) {
      case 13: // download started
        handleStart();
        break;
      case 15: // download finished
        handleFinish(msg.obj);
        break;
      case 14: // progress
        Bundle result = (Bundle) msg.obj;
        int total = result.getInt("total", 0);
        int downloaded = result.getInt("downloaded", 0);
        String statusText = result.getString("remained", "");

        handleProgress(total, downloaded, statusText);
        break;
      case 12: // cancelled or failed
        handleError(msg.obj);
        break;
      case 16: // status reply
        // arg1 is 1 while the service is downloading; obj holds the service's full file list.
        applyStatus(msg.arg1 != 0, msg.obj);
        break;
      case 11:
        handleIdle();
        break;
      }
    }
  };

  private void applyStatus(boolean downloading, Object obj) {
    running = downloading;
    if (downloading) {
      downloadArgs = (Bundle) obj;

      setMessageRes(R.string.download_msg_start);
      updateButton(R.string.download_btn_cancel);
    } else {
      DownFile[] result = DownFile.fromBundles(obj, /* Force */true);
      // Read with fullscan true, any file the service still holds, whatever its status, leads to
      // the finished view; only an empty list asks the source for a new request.
      if (result.length > 0) {
        handleFinish(obj);
        return;
      }
      // Without a source the view is left as it is and pendingWhat stays 16.
      if (downloadSource == null)
        return;

      downloadArgs = downloadSource.getBundle();
      pendingWhat = 11;

      setMessageRes(R.string.download_msg);
      updateButton(R.string.download_btn_start);
    }

  }

  private void handleIdle() {
    // nothing to do
  }

  private void handleError(Object obj) {
    String errName;
    String retmsg;

    // The error reply carries the files and licenseResponse, so once the two error keys are
    // removed it can be resent as a new start request with pendingWhat 11.
    downloadArgs = (Bundle) obj;
    errName = downloadArgs.getString("errName", "");
    // Only the text after the last colon is shown: "io:timeout" shows "timeout", and text with no
    // colon is shown whole.
    String[] tokens = downloadArgs.getString("errMesg", "").split(":");
    downloadArgs.remove("errName");
    downloadArgs.remove("errMesg");
    pendingWhat = 11;

    running = false;
    if (listener != null)
      listener.onCancel();

    retmsg = (errName == null || errName.length() == 0) ? "내려받기를 취소하였습니다." :
        String.format(Locale.KOREA, "내려받기가 취소되었습니다.(%s - %s)", errName,
            tokens[tokens.length - 1]).trim();
    updateButton(ResourceLookup.getIdentifier(getActivity(), "download_btn_start", "string"));
    setPercent("0 %");
    setProgress(0, 0);
    setMessage(retmsg);
    setButtonEnabled(true);
  }

  private void handleProgress(int total, int downloaded, String statusText) {
    // The bar counts kilobytes: total 5,242,880 and downloaded 1,048,576 bytes set max 5120 and
    // progress 1024.
    setProgress(total / 1024, downloaded / 1024);
    setPercent(statusText);
    if (null != listener)
      listener.onProgress(total, downloaded, statusText);
  }

  private void handleFinish(Object obj) {
    running = false;
    if (messenger != null)
      messenger.stop();

    updateButton(R.string.download_btn_finish);
    setButtonEnabled(false);
    setMessageRes(R.string.download_msg_finish);
    setProgress(100, 100);

    if (null != listener)
      listener.onFinish(obj);
  }

  private void handleStart() {
    running = true;
    if (null != listener)
      listener.onStart();
    setMessageRes(R.string.download_msg_start);
    updateButton(R.string.download_btn_cancel);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frag_download, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    if (listener != null)
      listener = null;
    if (downloadSource != null)
      downloadSource = null;
  }

  @Override
  public void onPause() {
    super.onPause();

    // Unbinding here stops replies while paused; onResume sets the callback again and rebinds
    // through queryStatus or startDownload.
    if (messenger != null)
      messenger.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (messenger == null)
      messenger = MessengerClient.create(getActivity());

    messenger.setListener(serviceCallback);
    // A running service is asked for its state rather than sent a new start; otherwise the start
    // request goes out only when tryStart returns true.
    if (RunningServiceChecker.checkServiceRunning(getActivity(), OgDownloadService.class.getName())) {
      queryStatus();
    } else {
      if (messenger.tryStart())
        startDownload();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    View rl = view.findViewById(R.id.rl_fragDownload);
    android.view.ViewGroup.LayoutParams lp = rl.getLayoutParams();
    lp.width = DialogHelper.computeDefaultSize(getActivity()).getWidth();
    view.requestLayout();

    FontCache.applyTypeface(view, FontCache.get("sans-serif-thin"));

    titleView = view.findViewById(R.id.tv_fragDownload_Title);
    messageView = view.findViewById(R.id.tv_fragDownload_message);
    percentView = view.findViewById(R.id.tv_fragDownload_percent);
    actionButton = view.findViewById(R.id.btn_fragDownload_button);
    Button closeButton = view.findViewById(R.id.btn_fragDownload_close);
    progressBar = view.findViewById(R.id.pb_fragDownload_bar1_horizontal);

    setTitle(getResources().getString(R.string.download_title));

    actionButton.setOnClickListener(v -> {
      if (running)
        cancelDownload();
      else
        startDownload();
    });
    closeButton.setOnClickListener(v -> closeDialog());
  }

  public void cancelDownload() {
    String retmsg;

    // Message 12 goes out without a payload, and the button stays disabled until the service's 12
    // reply, whose handler enables it again.
    if (running) {
      retmsg = "내려받기를 취소하는 중입니다.";
      messenger.sendMessage(Message.obtain(null, 12));
      setButtonEnabled(false);
    } else
      retmsg = "내려받기 상태가 아닙니다.";
    setMessage(retmsg);
  }

  public void closeDialog() {
    // The messenger is stopped only when idle; during a download it is just unbound. The host
    // activity is finished in both cases.
    if (!running)
      messenger.stop();
    else if (messenger != null)
      messenger.unbind();

    getActivity().finish();
  }

  public void setListener(DownloaderListener listener) {
    // instanceof is false only for null, so a null listener throws ClassCastException and any
    // other value is accepted.
    if (!(listener instanceof DownloaderListener))
      throw new ClassCastException("listener must implement DownloadFragment.DownloaderListener");
    this.listener = listener;
  }

  public void setProgress(int max, int progress) {
    progressBar.setMax(max);
    progressBar.setProgress(progress);
  }

  public void updateButton(int rid) {
    actionButton.setText(rid);

    // Only the start and cancel labels switch the background; other labels keep the last one set.
    if (rid == R.string.download_btn_start)
      actionButton.setBackgroundResource(R.drawable.ogdialog_btn_ok_bg);
    else if (rid == R.string.download_btn_cancel)
      actionButton.setBackgroundResource(R.drawable.ogdialog_btn_cancel_bg);
  }

  public void setMessageRes(int rid) {
    messageView.setText(getResources().getString(rid));
  }

  public void setMessage(String msg) {
    messageView.setText(msg);
  }

  public void setPercent(String msg) {
    percentView.setText(msg);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setDownloadSource(DownloadSource src) {
    if (!(src instanceof DownloadSource))
      throw new ClassCastException("source must implement DownloadFragment.DownloadSource");
    downloadSource = src;
  }

  /**
   * Payload of every 11 or 16 request; replaced by the service's bundle on a running status or an
   * error, and by the source's bundle on an idle status.
   */
  Bundle downloadArgs = null;

  public void startDownload() {
    // Sends pendingWhat, not always 11: if the last request was a status query, this repeats it.
    // When unbound, the send waits for onConnected.
    if (messenger.isBound()) {
      messenger.sendMessage(Message.obtain(null, pendingWhat, 0, 0, downloadArgs));
    } else
      messenger.bind();
  }

  public void setButtonEnabled(boolean enabled) {
    actionButton.setEnabled(enabled);
  }
}
