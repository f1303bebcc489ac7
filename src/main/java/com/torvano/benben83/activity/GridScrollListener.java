package com.torvano.benben83.activity;

import android.widget.AbsListView;

import com.torvano.benben83.video.util.VersionUtil;

/*
 * This listener helps pause loading images from internet or SdCard, etc while list is scrolling to make it smooth.
 */
class GridScrollListener implements AbsListView.OnScrollListener {
	
	final ImageGridFragment fragment;

	GridScrollListener(ImageGridFragment imageGridFragment) {
		this.fragment = imageGridFragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading pauses during a fling only before Honeycomb. Any other state (idle or touch
		// scrolling) resumes loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (!VersionUtil.hasHoneycomb()) {
				fragment.imageResizer.setPauseWork(true);
			}
		} else {
			fragment.imageResizer.setPauseWork(false);
		}
	}

	/**
	 * Only scroll state changes matter here, not the scroll position.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
