/*
 * Scrolls the listener's view to its top-left corner (0, 0) when run.
 */
package kr.ixrotia.ehanja.app;

class ScrollTopRunnable implements Runnable {
	final ScrollTopListener listener;

	ScrollTopRunnable(final ScrollTopListener listener) {
		this.listener = listener;
	};

	@Override
	public void run() {
		listener.view.scrollTo(0, 0);
	}
}
