/*
 * Lets the user edit a signature: once the layout is set, the edit field and the title bar's
 * right-hand button are found, and the button's clicks go to SignatureSaveClickListener, which
 * holds this activity. Back simply finishes.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvano.benben83.R;

public class SignatureSettingActivity extends BaseActivity{
    EditText signatureEdit;
	private Button saveButton;  //保存按钮

	 @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.activity_signature_setting);  
	        initViews();
	    }

	private void initViews() {
		signatureEdit = (EditText) findViewById(R.id.signature_sign_edit);
		saveButton = (Button) findViewById(R.id.btn_titlebar_right);
		saveButton.setOnClickListener(new SignatureSaveClickListener(this));
	}
	
	@Override
	public void back(View view){
        finish();
	}
}
