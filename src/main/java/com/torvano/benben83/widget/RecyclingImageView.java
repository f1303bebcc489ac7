/*
 * An ImageView subclass for video-list thumbnails that only passes its constructor arguments on.
 */
package com.torvano.benben83.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 视频列表中的缩略图
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
