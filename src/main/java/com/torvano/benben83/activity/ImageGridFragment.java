/*
 * Reads every video from the external media store once in onCreate and shows them in a grid whose
 * first cell starts RecorderVideoActivity. Picking a video puts path and dur extras on the host's
 * own intent, returns it as the result and finishes the host. Grid positions run one ahead of
 * videoList because of the recorder cell. After recording, the returned uri is queried, so the new
 * video's path and duration also come from the media store.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvano.benben83.R;
import com.torvano.benben83.domain.VideoEntity;
import com.torvano.benben83.video.util.ImageResizer;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机中的视频列表，第一格打开录像
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final int REQUEST_CODE_RECORD = 100;
	/**
	 * Thumbnail size in pixels, also given to ImageResizer.
	 */
	int imageThumbSize;
	int imageThumbSpacing;
	ImageGridAdapter imageAdapter;
	List<VideoEntity> videoList;
	ImageResizer imageResizer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		imageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		videoList = new ArrayList<VideoEntity>();
		// Runs before the adapter is built, on the UI thread, so the adapter starts with the full
		// list.
		loadVideos();
		imageAdapter = new ImageGridAdapter(this, getActivity());
		imageResizer = new ImageResizer(imageThumbSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final GridView gridView = (GridView) inflater.inflate(R.layout.image_grid_fragment, container, false);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new GridScrollListener(this));
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this, gridView));
		return gridView;
	}

	/**
	 * 从媒体库读取视频
	 */
	private void loadVideos() {
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		// A null cursor leaves videoList empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			videoList.add(toVideo(cursor));
		}
		cursor.close();
	}

	private static VideoEntity toVideo(Cursor cursor) {
		VideoEntity entity = new VideoEntity();
		// getColumnIndexOrThrow throws when a column is missing, so a cursor without these columns
		// fails here instead of giving empty values.
		entity.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
		entity.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
		// Cast to int: sizes above Integer.MAX_VALUE, about 2 GB, wrap to a negative number.
		entity.size = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
		return entity;
	}

	/**
	 * 把视频的路径和时长交给调用者
	 */
	private void returnVideo(VideoEntity entity) {
		// The extras go onto the intent that started the host, and that intent is returned as the
		// result.
		getActivity().setResult(Activity.RESULT_OK,
				getActivity().getIntent().putExtra("path", entity.filePath).putExtra("dur", entity.duration));
		getActivity().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			startActivityForResult(new Intent(getActivity(), RecorderVideoActivity.class), REQUEST_CODE_RECORD);
		} else {
			// Example: tapping position 3 returns videoList index 2.
			returnVideo(videoList.get(position - 1));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 录像完成，从媒体库读出视频的路径和时长
		if (requestCode == REQUEST_CODE_RECORD && resultCode == Activity.RESULT_OK) {
			// data is used without a null check, so with RESULT_OK the recorder must return an
			// intent that carries a uri.
			Cursor cursor = getActivity().getContentResolver().query((Uri) data.getParcelableExtra("uri"), null,
					null, null, null);
			if (cursor == null) {
				return;
			}
			// A cursor with no row returns nothing, and the grid stays open.
			if (cursor.moveToFirst()) {
				returnVideo(toVideo(cursor));
			}
			cursor.close();
		}
	}
}
