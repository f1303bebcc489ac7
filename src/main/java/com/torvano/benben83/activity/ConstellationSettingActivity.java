package com.torvano.benben83.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvano.benben83.R;
import com.torvano.benben83.util.AppUtils;

/**
 * The picked constellation is only logged; nothing is stored or handed back to the caller.
 */
public class ConstellationSettingActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private Button saveButton;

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
                RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                AppUtils.log(checkedButton.getText().toString());
            }
        });

        // constellation is not assigned anywhere in this class, so this logs its default value.
        AppUtils.log("--11--" + constellation);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save closes without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

    }

    @Override
    public void back(View v) {
        finish();
    }
}
