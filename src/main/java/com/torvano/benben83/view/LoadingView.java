/*
 * A text view that always shows the centred text "正在加载...", set in the constructor.
 */
package com.torvano.benben83.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 加载中的提示
 */
public class LoadingView extends TextView {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setText("正在加载...");
	}
}
