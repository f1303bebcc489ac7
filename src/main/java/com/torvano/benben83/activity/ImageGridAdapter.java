/*
 * Adapter for the video picker grid. The first cell is a fixed entry for recording a new video.
 * Each later cell shows one entry of the fragment's videoList with its duration, size and a
 * thumbnail loaded by the fragment's imageResizer. GridLayoutListener calls setColumnWidth once
 * the grid is measured, which makes cells square and redraws the grid.
 */
package com.torvano.benben83.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.easemob.util.TextFormater;
import com.torvano.benben83.R;
import com.torvano.benben83.domain.VideoEntity;
import com.torvano.benben83.widget.RecyclingImageView;

class ImageGridAdapter extends BaseAdapter {
	
	final ImageGridFragment fragment;
	private final Context context;
	
	/**
	 * Zero until setColumnWidth runs; after that it is the cell height in pixels.
	 */
	private int columnWidth = 0;
	/**
	 * Shared by every thumbnail; it starts as match-parent in both directions, and setColumnWidth
	 * replaces it with one that has a fixed height.
	 */
	private LayoutParams layoutParams;

	public ImageGridAdapter(ImageGridFragment imageGridFragment, Context context) {
		
		fragment = imageGridFragment;
		this.context = context;
		
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		// One extra cell for the record entry, so 3 videos give 4 cells.
		return fragment.videoList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no video; later positions shift down by one, so position 2 maps to
		// videoList index 1.
		return position == 0 ? null : fragment.videoList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		GridViewHolder viewHolder;
		if (convertView == null) {// if it's not recycled, instantiate and initialize
			viewHolder = new GridViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, container, false);
			
			viewHolder.thumbnail = (RecyclingImageView) convertView.findViewById(R.id.image);
			viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.video_icon);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.size);
			
			viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.thumbnail.setLayoutParams(layoutParams);
			
			convertView.setTag(viewHolder);
		} else {// Otherwise re-use the converted view
			viewHolder = (GridViewHolder) convertView.getTag();
		}
		
		// Check the height matches our calculated column width
		if (viewHolder.thumbnail.getLayoutParams().height != columnWidth) {
			// A recycled cell built before the latest setColumnWidth gets the current params here,
			// so every cell takes the current height.
			viewHolder.thumbnail.setLayoutParams(layoutParams);
		}
		
		String cameraStr = fragment.getResources().getString(R.string.Take_video);
		
		// The size label is reused for the record caption, and the labels a video cell needs are
		// hidden.
		if (position == 0) {
			viewHolder.playIcon.setVisibility(View.GONE);
			viewHolder.timeText.setVisibility(View.GONE);
			
			viewHolder.sizeText.setText(cameraStr);
			viewHolder.thumbnail.setImageResource(R.drawable.ease_chatting_setmode_video_btn_normal);
		} else {
			viewHolder.playIcon.setVisibility(View.VISIBLE);
			VideoEntity videoEntity = fragment.videoList.get(position - 1);
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.timeText.setText(DateUtils.toTime(videoEntity.duration));
			viewHolder.sizeText.setText(TextFormater.getDataSize(videoEntity.size));
			
			// The default icon replaces any image left from a recycled cell until loadImage
			// supplies this video's thumbnail.
			viewHolder.thumbnail.setImageResource(R.drawable.video_default_icon);
			fragment.imageResizer.loadImage(videoEntity.filePath, viewHolder.thumbnail);
		}
		
		return convertView;
	}

	/**
	 * Sets the item height. Useful for when we know the column width so the
	 * height can be set to match.
	 * 
	 * @param width
	 */
	public void setColumnWidth(int width) {
		// An equal width returns early, so repeated layout passes cause no redraw.
		if (width != columnWidth) {
			columnWidth = width;
			layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, columnWidth);
			
			// Decoded thumbnails are sized to the same width.
			fragment.imageResizer.setImageSize(width);
			
			notifyDataSetChanged();
		}
	}

}
