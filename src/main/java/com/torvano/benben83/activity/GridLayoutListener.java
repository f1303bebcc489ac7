/*
 * Fits the video grid's column width to the grid's measured width once a layout pass gives it a
 * width, then unregisters itself.
 */
package com.torvano.benben83.activity;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.torvano.benben83.video.util.VersionUtil;

/*
 * This listener is used to get the dynamic width of the gridview when the widths of the
 * columns may change.
 */
class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ImageGridFragment fragment;
	private final GridView gridView;

	GridLayoutListener(ImageGridFragment imageGridFragment, GridView gridview) {
		fragment = imageGridFragment;
		gridView = gridview;
	}

	@TargetApi(VERSION_CODES.JELLY_BEAN)
	@Override
	public void onGlobalLayout() {
		// Integer division already floors; e.g. a 720 px grid with 100 px thumbs and 8 px spacing
		// gives 720 / 108 = 6 columns.
		final int numColumns = (int) Math.floor(gridView.getWidth() / (fragment.imageThumbSize + fragment.imageThumbSpacing));
		// Before layout the width is 0, giving 0 columns, so the listener stays registered and
		// tries again on the next pass.
		if (numColumns > 0) {
			// Continuing the example, 720 / 6 - 8 = 112 px per column.
			final int columnWidth =(gridView.getWidth() / numColumns) - fragment.imageThumbSpacing;
			fragment.imageAdapter.setColumnWidth(columnWidth);
			// The newer removal method exists from API 16; older releases need the older name.
			if (VersionUtil.hasJellyBean()) {
				gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}
}
