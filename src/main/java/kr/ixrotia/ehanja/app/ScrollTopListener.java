/*
 * Scrolls a NestedScrollView to the top after its next layout, then unregisters itself so this
 * happens only once.
 */
package kr.ixrotia.ehanja.app;

import android.support.v4.widget.NestedScrollView;
import android.view.ViewTreeObserver;

import app.util.ResourceLookup;

class ScrollTopListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final NestedScrollView view;

	ScrollTopListener(EsResultActivity activity, final NestedScrollView scrollView) {
		view = scrollView;
	}

	@Override
	public void onGlobalLayout() {
		// Posting runs the scroll after the current layout pass finishes.
		view.post(new ScrollTopRunnable(this));
		ResourceLookup.removeGlobalLayoutListener(view, this);
	}
}
