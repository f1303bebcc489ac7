/*
 * A horizontal strip of text tabs kept in step with a ViewPager. setViewPager builds one TextView
 * per adapter page, and tapping a tab selects that page. As the page listener, onPageSelected
 * recolors the tabs and scrolls the chosen one toward the middle. Tabs are built only in
 * setViewPager, so it must run after the pager has an adapter and again if the page count changes.
 */
package com.torvano.benben83.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvano.benben83.R;

/**
 * 页面标题栏: 每页一个标签(标题取自适配器的getPageTitle), 点击切换页面, 当前页高亮
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/**
	 * HorizontalScrollView takes a single direct child, so all tabs live inside this layout.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// setOnPageChangeListener keeps a single listener, so any listener already on the pager is
		// replaced.
		pager.setOnPageChangeListener(this);
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 12dp converted to pixels; for example, 24px at density 2.0.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Highlights the pager's current page right away, since no selection event arrives for it.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.theme_color : R.color.platform_text_gray));
		}
		View selected = tabLayout.getChildAt(position);
		if (selected != null) {
			// Centers the tab in the strip. For example, a tab at left 300 and width 100 in a
			// 400-wide strip scrolls to 300 - 150 = 150. smoothScrollTo clamps out-of-range
			// values, and before the first layout all of these are 0.
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
