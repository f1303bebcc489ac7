/*
 * Shows a context menu whose layout depends on the type of the EMMessage passed as the "message"
 * extra. Each menu action finishes with a result code the caller can tell apart: 1 for copy, 2 for
 * delete and 3 for forward. A touch that reaches the activity closes it with no result set.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.torvano.benben83.R;

public class ContextMenuActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply the "message" extra, because its type is read right away.
		EMMessage message = getIntent().getParcelableExtra("message");
		initWindow();
		if (message.getType() == Type.TXT) {
			// Text messages flagged as voice or video calls reuse the location menu layout;
			// big-expression text uses the image layout; other text uses the text layout.
			if(message.getBooleanAttribute("is_video_call", false) || message.getBooleanAttribute("is_voice_call", false)){
				setContentView(R.layout.em_context_menu_for_location);
			}else{
				if(message.getBooleanAttribute("em_is_big_expression", false)){
					setContentView(R.layout.em_context_menu_for_image);
				}else{
					setContentView(R.layout.em_context_menu_for_text);
				}
			}
		}else if(message.getType() == Type.LOCATION){
			setContentView(R.layout.em_context_menu_for_location);
		} else if (message.getType() == Type.IMAGE) {
			setContentView(R.layout.em_context_menu_for_image);
		} else if (message.getType() == Type.VOICE) {
			setContentView(R.layout.em_context_menu_for_voice);
		} else if (message.getType() == Type.VIDEO) {
			setContentView(R.layout.em_context_menu_for_video);
		} else if (message.getType() == Type.FILE) {
			// File messages also get the location layout; a type not listed here gets no content
			// view.
			setContentView(R.layout.em_context_menu_for_location);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the touch, which dismisses the menu without a result.
		finish();
		return true;
	}
	
	/**
	 * Result codes 1, 2 and 3 are the only way the caller learns which action was chosen.
	 */
	public void copy(View view){
		setResult(1);
		finish();
	}
	public void delete(View view){
		setResult(2);
		finish();
	}
	public void forward(View view){
		setResult(3);
		finish();
	}

}
