/*
 * Lets the user pick a constellation from a radio group and returns the label of the checked
 * button to the caller on save, as the "constellation" extra with RESULT_OK.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvano.benben83.R;
import com.torvano.benben83.util.AppUtils;

/**
 * The picked constellation is logged and handed back to the caller on save.
 */
public class ConstellationSettingActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private Button saveButton;

    /**
     * Text of the most recently checked radio button; it stays null until the user checks one.
     */
    String constellation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constellation_settings);
        initViews();
    }

    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup_constellation_select);
        saveButton = (Button) findViewById(R.id.constellation_save);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is resolved inside the group, and that button's visible label
                // becomes the stored value.
                RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                constellation = checkedButton.getText().toString();
                AppUtils.log(checkedButton.getText().toString());
            }
        });

        // Nothing is picked yet, so this logs the default value.
        AppUtils.log("--11--" + constellation);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing was checked, the extra is sent as null.
                setResult(RESULT_OK, new Intent().putExtra("constellation", constellation));
                finish();
            }
        });

    }

    /**
     * Finishing without setResult gives the caller RESULT_CANCELED, so the back action discards
     * any pick.
     */
    @Override
    public void back(View v) {
        finish();
    }
}
