package com.belvolio.kingofmath;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import engrave.helper.LifeCycle;

/**
 * Asks for the user name on the very first start and takes an optional referral code of a friend.
 * Back leaves the result RESULT_CANCELED, on which MainActivity finishes.
 */
public class FirstStartActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_start);
	}

	public void onClickOk(View v) {
		EditText name = (EditText) findViewById(R.id.first_start_name);
		String userName = name.getText().toString().trim();
		if (userName.length() == 0) {
			name.setError(getString(R.string.first_start_name_error));
			return;
		}

		ScoreAndStarHelper.setUsername(this, userName);
		ScoreAndStarHelper.createEmptyTables(this);
		LifeCycle.acknowledgeFirstStart(this);

		String code = ((EditText) findViewById(R.id.first_start_code)).getText().toString().trim();
		if (code.length() > 0) {
			FreeProManager.codeEntered(this, code);
		}

		setResult(RESULT_OK);
		finish();
	}
}
