/*
 * Shows a help page in a web view fragment under a toolbar with up navigation. HelpWebFragment
 * loads a fixed start address with caching turned off and adds its own user agent suffix, and the
 * activity puts it into the container when it is created. Closing or going up clears esState's
 * undo stack before finishing.
 */
package kr.ixrotia.ehanja.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.web.BaseWebFragment;

public class HelpWebActivity extends BaseActivity {
	public static class HelpWebFragment extends BaseWebFragment {

		@Override
		public void onPageFinished(final WebView view, final String url) {
		}

		@Override
		public void onPageStarted(final WebView view, final String url) {
		}

		@Override
		protected void setupWebView(final WebView wv) {
			super.setupWebView(wv);
			// LOAD_NO_CACHE makes the web view fetch the help page from the network each time
			// instead of using cached copies.
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		@Override
		public String getStartUrl() {
			return "http://www.appmaker.example/ehanja";
		}

		@Override
		public String getUserAgentSuffix() {
			return "ehanjalite";
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_web);

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final Fragment helpFragment = new HelpWebFragment();
		// The fragment is placed with replace, so the container holds only this fragment.
		getSupportFragmentManager() //
				.beginTransaction() //
				.replace(R.id.container, helpFragment, "WebViewFragment") //
				.commit();

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.activity_help_web, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.action_close || id == android.R.id.home) {
			// Closing help also drops every undo step of the result screen.
			EHanjaApp.esState.stack.clear();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
