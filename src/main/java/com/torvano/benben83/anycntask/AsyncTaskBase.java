/*
 * Shows the given LoadingView before a background task runs and hides it when the task finishes;
 * subclasses supply doInBackground. A cancelled AsyncTask calls onCancelled instead of
 * onPostExecute, so the view stays visible unless a subclass hides it.
 */
package com.torvano.benben83.anycntask;

import android.os.AsyncTask;
import android.view.View;

import com.torvano.benben83.view.LoadingView;

/**
 * 后台任务: 执行期间显示加载视图, 结束后隐藏
 */
public abstract class AsyncTaskBase extends AsyncTask<Integer, Integer, Integer> {
	private final LoadingView loadingView;

	public AsyncTaskBase(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	protected void onPreExecute() {
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Integer result) {
		loadingView.setVisibility(View.GONE);
	}
}
