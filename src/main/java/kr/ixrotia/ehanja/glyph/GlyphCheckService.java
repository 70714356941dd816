/*
 * Runs one GlyphCheckTask at a time on the thread pool and mirrors its callbacks to bound clients
 * and to a notification. ServiceHandler turns client messages into startTask, cancelTask or a
 * reply carrying the running flag. taskListener sets that flag, broadcasts codes 22 to 25 and
 * refreshes the notification text and progress. Destroying the service cancels the task.
 */
package kr.ixrotia.ehanja.glyph;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;

import kr.ixrotia.ehanja.R;
import app.font.FontPrefs;
import service.notification.NotificationService;

/**
 * Handles 1/2 to add or remove clients, 3 to stop, 21 to start, 22 to cancel and 26 to query. It
 * broadcasts 22 to 26 back to clients.
 */
public class GlyphCheckService extends NotificationService {

	GlyphCheckTask checkTask = null;

	/**
	 * Only the task callbacks set this flag: true on start, false on cancel or finish. startTask
	 * refuses to begin while it is true.
	 */
	public boolean running = false;

	@Override
	protected Handler createHandler() { return new ServiceHandler(); }

	@Override
	public void onCreate() {
	}
	
	@Override
	public void onDestroy() {
		cancelTask();
	}

	/**
	 * glyph check 기능을 위해 핸들러 오버라이드
	 *
	 */
	@SuppressLint("HandlerLeak")
	class ServiceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				clients.add(msg.replyTo);
				break;
			case 2:
				clients.remove(msg.replyTo);
				break;
			case 3:
				notificationHelper.cancel();
				stopSelf();
				break;

			//onCheck 상태 전달
			case 26:
				// The running flag goes back as arg1, and the fragment reads 1 as a check under
				// way and 0 as none.
				broadcast(Message.obtain(null, msg.what, running?1:0,0));
				break;

			case 21:
				startTask();
				break;
			case 22:
				cancelTask();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	GlyphCheckTask.TaskListener taskListener = new GlyphCheckTask.TaskListener() {

		@Override
		public void onStart() {

			running = true;
			// Clients get code 23, and the notification shows the start text with its progress bar
			// cleared.
			broadcast(Message.obtain(null, 23));

			notificationHelper.getBuilder()
			.setProgress(0, 0, false)
			.setContentText(getText(R.string.status_on_checkstart))
			.setWhen(System.currentTimeMillis())
			.setTicker(getText(R.string.title_glyph_check) + " - " + getText(R.string.status_on_checkstart));

			notificationHelper.show();
		}

		@Override
		public void onCancel() {

			running = false;
			broadcast(Message.obtain(null, 22,0,0));

			notificationHelper.getBuilder()
			.setContentText(getText(R.string.status_on_check_cancel))
			.setProgress(0, 0, false)
			.setWhen(System.currentTimeMillis())
			.setTicker(getText(R.string.title_glyph_check) + " - " + getText(R.string.status_on_check_cancel));

			notificationHelper.show();

		}

		@Override
		public void onFinish(String result) {

			running = false;

			//체크 완료 설정
			FontPrefs.saveCheckGlyph(getApplicationContext(), 18);

			Bundle b = new Bundle();
			b.putString("Hanja_No_Glyph", result);
			b.putInt("CheckGlyph", 18);

			broadcast(Message.obtain(null, 25, 0, 0, b));

			notificationHelper.getBuilder()
			.setContentText(getText(R.string.status_on_check_done))
			.setProgress(0, 0, false)
			.setWhen(System.currentTimeMillis())
			.setTicker(getText(R.string.title_glyph_check) + " - " + getText(R.string.status_on_check_done));

			notificationHelper.show();

		}

		@Override
		public void onProgress(Integer... values) {

			int totalCount = values[0];
			int currentCount = values[1];

			broadcast(Message.obtain(null,24,totalCount,currentCount));

			// The text matches what the fragment builds: a total of 400 and a current count of 100
			// give 25% with 300 remaining. With no total, the bar is cleared and only the checked
			// count is shown.
			if(totalCount > 0){
				notificationHelper.getBuilder().setProgress(totalCount, currentCount, false)
				.setWhen(System.currentTimeMillis())
				.setContentText(getText(R.string.status_on_checking)
						+ " : " + String.format(Locale.KOREA, "%d%% (남은 한자 : %,d)", (currentCount*100)/totalCount, totalCount-currentCount));            
			} else {
				notificationHelper.getBuilder().setProgress(0, 0, false)
				.setWhen(System.currentTimeMillis())
				.setContentText(getText(R.string.status_on_checking) + " : " + String.format(Locale.KOREA, "%,d 한자 확인", currentCount));            
			}

			notificationHelper.show();
		}
	};


	void cancelTask() {
		if(checkTask instanceof GlyphCheckTask) {
			// Passing true lets the worker thread be interrupted. The task's own cancel callback
			// later clears running and tells the clients.
			checkTask.cancel(true);
		}
		checkTask = null;
	}

	void startTask() {
		// executeOnExecutor runs onPreExecute on this thread before it returns, and onPreExecute
		// calls onStart. So running is already true if a second start message arrives.
		if(running) return;

		checkTask = new GlyphCheckTask(getApplicationContext());
		checkTask.setListener(taskListener);
		checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}



	@Override
	protected NotificationChannel createChannel(int resId) {
		NotificationChannel channel = null;
		// Below Android O, no channel is built and null is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			String channelId = getResources().getString(resId);
			CharSequence channelName = getString(R.string.channel_name_fontcheck);
			String description = getString(R.string.channel_desc_fontcheck);
			int importance = NotificationManager.IMPORTANCE_LOW;
			channel = new NotificationChannel(channelId, channelName, importance);
			channel.setDescription(description);
		}
		return channel;
	}

}
