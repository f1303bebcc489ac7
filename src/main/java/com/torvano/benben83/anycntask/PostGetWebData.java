/*
 * Works like GetWebData but without a progress dialog: in the background it sends three strings
 * and the parameter list to WebRequest.requestWithObject, then posts the response text to the
 * handler as a message whose what is 0.
 */
package com.torvano.benben83.anycntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torvano.benben83.http.WebRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class PostGetWebData extends AsyncTask<String, Integer, String> {

	Handler handler;
	private Activity activity;
	private ProgressDialog progressDialog;
	private List<NameValuePair> paraList;
	private boolean isRunBack = false;// 是否后台执行，默认否

	public PostGetWebData(Handler handler, Activity activity, List<NameValuePair> paraList, boolean isRunBack) {
		this.handler = handler;
		this.activity = activity;
		this.paraList = paraList;
		this.isRunBack = isRunBack;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Any exception while building or sending the message is printed and not rethrown.
		try {
			Message message = new Message();
			message.what = 0;
			message.obj = result;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Execute must be given at least three strings; with fewer, reading the third one throws an
	 * index error.
	 */
	@Override
	protected String doInBackground(String... urls) {
		// 第一个参数为地址，第二个参数为方法，第三个为对象
		return WebRequest.requestWithObject(urls[0], urls[1], urls[2], paraList);
	}
}
