/*
 * Key listener that lets the back key walk the common fragment's web view history on key-down.
 * When the page can go back it consumes the event; otherwise it returns false so normal back
 * handling continues.
 */
package com.torvano.benben83.fragment;

import android.view.KeyEvent;
import android.view.View;

class CommonBackKeyDownListener implements View.OnKeyListener{
	final CommonFragment fragment;

	CommonBackKeyDownListener(CommonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if(fragment.webView.canGoBack()){
				//返回上一页面
				fragment.webView.goBack();
				return true;
			}
		}
		return false;
	}

}
