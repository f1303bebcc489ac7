/*
 * Wraps an inflated layout in a popup window sized to the layout's natural measured size.
 * getPopupView gives callers the layout so they can hook up its buttons.
 */
package com.torvano.benben83.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口(如长按联系人时的删除按钮), 宽高取布局的测量值
 */
public class BadgeView extends PopupWindow {
	private View popupView;

	public BadgeView(Context context, int layoutRes) {
		super(context);
		popupView = LayoutInflater.from(context).inflate(layoutRes, null);
		setContentView(popupView);
		// UNSPECIFIED lets the layout report its own size, which then becomes the window size.
		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		setWidth(popupView.getMeasuredWidth());
		setHeight(popupView.getMeasuredHeight());
		setFocusable(true);
		// With focus, outside touches and a background all set, a touch outside the window
		// dismisses it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public View getPopupView() {
		return popupView;
	}
}
