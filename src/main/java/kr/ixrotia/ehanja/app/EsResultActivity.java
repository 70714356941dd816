/*
 * Shows the detail screen for esState.current, picking a word fragment when its link type is
 * LINK_WORD and the other detail fragment otherwise. Fragments are found again by tag, so onStart
 * refreshes an existing fragment instead of adding another. The current entry's two params and
 * link type are saved in the bundle and restored in onCreate. Back steps through esState.undo(),
 * and a value of at least 1001 is treated as a pushed state that is popped with
 * EHanjaApp.popEsState() before finishing. The share menu item joins the texts of the visible
 * fragment's fields into one message.
 */
package kr.ixrotia.ehanja.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import license.market.Analytics;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.detail.DetailFragment;
import kr.ixrotia.ehanja.detail.WordDetailFragment;

public class EsResultActivity extends BaseActivity {

	static public void launch(final Activity activity) {
		final Intent intent = new Intent(activity, EsResultActivity.class);
		// With REORDER_TO_FRONT an instance already in the task is brought forward instead of a
		// second one being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityIfNeeded(intent, 0);
			}
		});
	}

	Toolbar toolbar;

	private void shareResult() {

		// This tag must match the one used in showFragment, or the lookup finds nothing and only
		// the share message is sent.
		final String fragmentname = EHanjaApp.esState.current.getLinkType() == LinkType.LINK_WORD ? "EsHanjaWordFragment" : "NatjaFragment";
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentname);
		String detailText = "";
		if (fragment != null) {
			int[] id;
			if (fragmentname.equals("NatjaFragment")) {
				// text views whose contents are shared
				id = new int[] { //
						R.id.word_detail_hanja_reading, //
						R.id.word_detail_meaning, //
						R.id.word_detail_pronunciation, //
						R.id.word_detail_radical, //
						R.id.word_detail_strokes, //
						R.id.word_detail_level, //
						R.id.word_detail_examples, //
						R.id.word_detail_related_words, //
						R.id.word_detail_origin, //
						R.id.word_detail_usage, //
						R.id.word_detail_grade, //
						R.id.word_detail_category, //
						R.id.word_detail_source, //
						R.id.word_detail_note, //
				};
				for (int i = 0; i < id.length; i++) {
					detailText += readTextView(fragment, id[i]);
				}

			} else if (fragmentname.equals("EsHanjaWordFragment")) {
				id = new int[] { //
						R.id.wordDetailHeadword, //
						R.id.wordDetailReadings, //
						R.id.wordDetailEntries, //
						R.id.wordDetailOtherMeanings, //
						R.id.wordDetailHanjaElements, //
						R.id.wordDetailLocation, //
						R.id.wordDetailRelatedTerms, //
				};
				for (int i = 0; i < id.length; i++) {
					detailText += readTextView(fragment, id[i]);
				}
			}
		}

		// The detail text is followed by a blank line and the share message, e.g.
		// "\nHeadword\nReadings" + "\n\n" + message.
		final String msg = detailText + "\n\n" + Analytics.getShareMessage(this, "action_recommend_message");

		if (msg.equals("") == false) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);

			shareIntent.setType("text/*");
			shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
			// The chooser starts only when some activity can handle ACTION_SEND with text.
			if (shareIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(Intent.createChooser(shareIntent, null));
			}
		}
	}

	/**
	 * Returns the text prefixed with a newline, or "" when empty, so empty fields add no blank
	 * lines; the fragment's view and the id must both exist.
	 */
	private String readTextView(Fragment fragment, int idResource) {
		String text = ((TextView) fragment.getView().findViewById(idResource)).getText().toString();
		if (text == null || text.length() == 0)
			return "";
		return "\n" + text;
	}

	private void updateTitle() {
		final LinkType linkType = EHanjaApp.esState.current.getLinkType();
		switch (linkType) {
		case LINK_WORD:
			getSupportActionBar().setTitle(R.string.title_activity_search_result_word);
			break;
		// Every link type other than LINK_WORD gets the natja result title.
		default:
			getSupportActionBar().setTitle(R.string.title_activity_search_result_natja);
			break;
		}
	}

	public void showFragment() {

		// A value of exactly 1001 becomes 1002 on this call; 1002 is still at least 1001, so back
		// and close still pop this pushed state.
		if (EHanjaApp.esState.getValue() == 1001) {
			EHanjaApp.esState.setValue(1002);
		}

		updateTitle();

		final String fragmentname = EHanjaApp.esState.current.getLinkType() == LinkType.LINK_WORD ? "EsHanjaWordFragment" : "NatjaFragment";
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentname);
		// When no fragment has the tag yet, a new one is added under that tag so later calls find
		// and refresh it.
		if (fragment == null) {
			if (fragmentname.equals("EsHanjaWordFragment")) {
				fragment = WordDetailFragment.newInstance();
			} else {
				fragment = DetailFragment.create();
			}
			getSupportFragmentManager() //
					.beginTransaction() //
					.replace(R.id.container, fragment, fragmentname) //
					.commit();
		} else {
			// A found fragment without a view cannot be refreshed, so the call ends here.
			if (fragment.getView() == null)
				return;
			if (fragmentname.equals("NatjaFragment")) {
				((DetailFragment) fragment).refresh();
			} else if (fragmentname.equals("EsHanjaWordFragment")) {
				((WordDetailFragment) fragment).loadWord();
			}
			// After the next layout, ScrollTopListener scrolls the detail back to the top; if the
			// layout has no detail_scroll view, the exception is caught and the refresh still
			// stands.
			try {
				final NestedScrollView scrollView = fragment.getView().findViewById(R.id.detail_scroll);
				scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollTopListener(this, scrollView));
			} catch (final Exception e) {

			}
		}

	}

	@Override
	public void onBackPressed() {
		// First case: this screen runs on a pushed state, so restore the previous one and close.
		if (EHanjaApp.esState.getValue() >= 1001) {
			EHanjaApp.popEsState();
			finish();
		} else if (EHanjaApp.esState.stack.empty()) {
			MainActivity.bringMainToFront(this);
		} else {
			// Third case: enabled is false only while undo() and the redraw run, then set back to
			// true.
			EHanjaApp.esState.enabled = false;
			EHanjaApp.esState.undo();
			showFragment();
			EHanjaApp.esState.enabled = true;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_es_result);

		// Reads the keys written in onSaveInstanceState to rebuild the current entry; the link
		// type is stored as an ordinal.
		if (savedInstanceState != null) {
			EHanjaApp.esState.current.getParams().set( //
					savedInstanceState.getString("keyValue"), //
					savedInstanceState.getString("keyRefValue") //
			);
			EHanjaApp.esState.current.setLinkType(LinkType.fromOrdinal(savedInstanceState.getInt("linkType")));
		}

		toolbar = findViewById(R.id.toolbar);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			int height = 0;
			// Get the ActionBar height
			final int abIdentifier = getResources().getIdentifier("action_bar_height", "dimen", "android");
			if (abIdentifier != 0) {
				// make sure it worked
				height = getResources().getDimensionPixelSize(abIdentifier);
			}
			toolbar.setMinimumHeight(height);
		}
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.activity_es_result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.action_close || id == android.R.id.home) {
			// Closing drops all undo steps, then pops a pushed state the same way back does.
			EHanjaApp.esState.stack.clear();
			if (EHanjaApp.esState.getValue() >= 1001) {
				EHanjaApp.popEsState();
			}
			finish();
			return true;
		} else if (id == R.id.action_share) {
			shareResult();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		updateTitle();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("keyValue", EHanjaApp.esState.current.getParams().getFirst());
		savedInstanceState.putString("keyRefValue", EHanjaApp.esState.current.getParams().getSecond());
		// The enum ordinal is stored, so reordering LinkType constants changes what saved bundles
		// restore to.
		savedInstanceState.putInt("linkType", EHanjaApp.esState.current.getLinkType().ordinal());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without a first param there is nothing to show, so the activity closes before any
		// fragment is made.
		if (EHanjaApp.esState.current.getParams().getFirst() == null || EHanjaApp.esState.current.getParams().getFirst().isEmpty()) {
			finish();
			return;
		}

		showFragment();
	}
}
