/*
 * Shows the progress dialog for the glyph check that runs in GlyphCheckService, and relays the
 * service's state to a FragmentListener. onResume gets a MessengerClient and either asks an
 * already running service for its state (26) or starts the service and sends the start request
 * (21). When binding is still pending, onConnected sends whichever code requestCode holds at that
 * moment. Replies arrive in callback.onMessage, which updates the checking flag, the progress
 * views and the listener. onPause unbinds, so every resume binds again.
 */
package kr.ixrotia.ehanja.glyph;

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

import kr.ixrotia.app.RunningServiceChecker;
import kr.ixrotia.ehanja.R;
import app.dialog.DialogHelper;
import app.font.FontCache;
import service.notification.MessengerClient;

public class GlyphCheckFragment extends Fragment {
	MessengerClient controller;
	private ProgressBar progressBar;
	private TextView titleView;
	private TextView statusView;
	private TextView detailView;
	private Button cancelButton;
	FragmentListener listener;
	public boolean checking = false;

	/**
	 * Holds the code sent on each connect: 21 asks the service to start a check, and 26 only asks
	 * whether one is running. requestStatus switches it to 26, and a cancel reply sets it back to
	 * 21.
	 */
	int requestCode = 21; //request for start glyph check service code, default 21

	private void requestStatus() {

		requestCode = 26;

		if(!controller.isBound()) {
			controller.bind();
		} else {
			controller.sendMessage(Message.obtain(null,requestCode,0,0));
		}
	}

	public void cancelCheck() {
		// While no check runs, the controller is stopped; otherwise the fragment only unbinds and
		// leaves the service working. The activity is closed in both cases.
		if(!checking) controller.stop();
		else if(controller instanceof MessengerClient) controller.unbind();
		getActivity().finish();
	}

	public void setListener(FragmentListener listener) {
		// A null listener fails this test and is rejected with a ClassCastException.
		if(!(listener instanceof FragmentListener)) 
			throw new ClassCastException("args0 must implement GlyphCheckFragment.FragmentListener");
		this.listener = listener;
	}

	public void updateProgress(int totalCount, int currentCount) {
		progressBar.setMax(totalCount);
		progressBar.setProgress(currentCount);
	}

	public void setStatusResource(int status) {
		statusView.setText(getResources().getString(status));
	}

	public void setStatusText(String status) {
		statusView.setText(status);
	}

	public void setDetailText(String detail) {
		detailView.setText(detail);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void resumeCheck() {
		if(controller.isBound()) {
			controller.sendMessage(Message.obtain(null, requestCode, 0, 0));
		} else {
			controller.bind();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_font_loader, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if(listener instanceof FragmentListener) listener = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		if(controller instanceof MessengerClient) controller.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();

		if(controller == null) {
			controller = GlyphCheckLauncher.createController(getActivity());
		}

		controller.setListener(callback);

		// A running service may already be checking, so only its state is queried rather than
		// sending a start request.
		if(RunningServiceChecker.checkServiceRunning(getActivity(), GlyphCheckService.class.getName())) {
			requestStatus();
		} else {
			controller.tryStart();
			resumeCheck();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		View contentBox = view.findViewById(R.id.dialog_parent_view);
		ViewGroup.LayoutParams lp = contentBox.getLayoutParams();
		lp.width = DialogHelper.computeDefaultSize(getActivity()).getWidth();
		view.requestLayout();

		//set typeface from cache
		FontCache.applyTypeface(view, FontCache.get("sans-serif-thin"));
		view.getContext();

		titleView = view.findViewById(R.id.font_load_title);
		statusView = view.findViewById(R.id.font_load_status);
		detailView = view.findViewById(R.id.font_load_detail);
		cancelButton = view.findViewById(R.id.download_cancel_button);
		progressBar = view.findViewById(R.id.font_load_progress);

		setTitleText(getResources().getString(R.string.status_on_checking));
		setStatusText(getResources().getString(R.string.status_on_checkstart));

		cancelButton.setOnClickListener((v)->cancelCheck());
	}

	public interface FragmentListener {
		void onCancel();

		void onProgress(int totalCount, int currentCount);

		void onFinish(int version, String result);

		void onStart();
	}

	MessengerClient.ClientListener callback = new MessengerClient.ClientListener() {

		@Override
		public void onConnected() {
			controller.sendMessage(Message.obtain(null, requestCode, 0,0));
		}

		private void onIdle() {}

		private void onCancelled() {
			requestCode = 21;
			checking = false;
			if(listener instanceof FragmentListener) listener.onCancel();
			updateProgress(0,0);
			setStatusText("취소되었습니다.");
		}

		private void onStarted() {
			if(listener instanceof FragmentListener) listener.onStart();
			checking = true;
		}

		private void onProgressUpdate(int totalCount, int currentCount) {
			if(totalCount > 0) {
				updateProgress(totalCount, currentCount);
				// Example: a total of 1,000 and a current count of 250 give "25% (남은 한자 : 750)".
				// With no total, the bar is cleared and only the count of checked characters is
				// shown.
				setDetailText(String.format(Locale.KOREA, "%d%% (남은 한자 : %,d)", (currentCount*100)/totalCount, totalCount-currentCount));            
			} else {
				updateProgress(0, 0);
				setDetailText(String.format(Locale.KOREA, "%,d 한자 확인", currentCount));
			}
			
			if(listener instanceof FragmentListener) listener.onProgress(totalCount, currentCount);
		}

		private void onFinished(Object data) {
			checking = false;
			//컨트롤러 초기화
			if(controller != null) controller.stop();
			
			
			//완료 메시지
			try {
				updateProgress(100,100);
				setDetailText(getResources().getString(R.string.status_on_check_done));
			} catch (IllegalStateException e) {
				;
			}
			
			if(listener instanceof FragmentListener) {
				String noGlyphHanja = null;
				// Version 17 and a null list are passed on when no Bundle arrives, as with a
				// status reply that reports no running check. The service's finish message carries
				// 18 and the list under these same keys.
				int glyphCheckVersion = 17;
				if(data instanceof Bundle) {
					Bundle b = (Bundle) data;
					noGlyphHanja = b.getString("Hanja_No_Glyph");
					glyphCheckVersion = b.getInt("CheckGlyph");
				}
				
				listener.onFinish(glyphCheckVersion, noGlyphHanja);
			}
		}

		private void onChecking(boolean flag) {

			checking = flag;

			if(checking) setStatusResource(R.string.status_on_checkstart);
			else {
				// A status reply of 0 is handled as a finished check.
				onFinished(null);
			}
		}

		@Override
		public void onMessage(Message msg) {

			// The codes match those GlyphCheckService broadcasts: 26 has the running state in
			// arg1, 22 is cancel, 23 is start, 24 has the total and current counts in arg1 and
			// arg2, and 25 has a finish Bundle in obj.
			switch(msg.what) {
			case 26:
				onChecking(msg.arg1 != 0);
				break;
			case 21:
				onIdle();
				break;
			case 22:
				onCancelled();
				break;
			case 23:
				onStarted();
				break;
			case 24:
				onProgressUpdate(msg.arg1, msg.arg2);
				break;
			case 25:
				onFinished(msg.obj);
				break;
			}

		}
	};
}
