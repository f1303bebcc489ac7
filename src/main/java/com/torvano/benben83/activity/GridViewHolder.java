package com.torvano.benben83.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.benben83.widget.RecyclingImageView;

/**
 * Holds the views of one item in the video grid.
 */
class GridViewHolder {
	final ImageGridAdapter adapter;
	/**
	 * Views are looked up once at inflation and reused through the view's tag.
	 */
	RecyclingImageView thumbnail;
	ImageView playIcon;
	TextView timeText, sizeText;

	GridViewHolder(ImageGridAdapter imageAdapter) {
		adapter = imageAdapter;
	}
}
