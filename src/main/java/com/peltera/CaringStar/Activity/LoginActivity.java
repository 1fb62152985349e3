/*
 * Reads a login name and password and sends them through LoginDAL on a background thread while a
 * loading dialog is up, then acts on the answer on the main thread. On a State 0 answer it writes
 * the token and user fields to the "globalvariable" preferences, opens MainDrawerLayoutActivity
 * and finishes. On "NetworkError" or any other state it shows a toast and stays.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.SARLSECURLIFE.SAPP.R;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Model.LoginModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/*
 * 登录页面
 */
public class LoginActivity extends Activity {

	private Context context;
	private SharedPreferences globalVariablesp;
	private EditText LoginName_EditText, Password_EditText;
	private Button Login_Button;
	private Dialog progressDialog;
	/**
	 * Created in doInBackground and read in onPostExecute, so both steps of one login use the same
	 * instance and its stored answer text.
	 */
	private LoginDAL loginDAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		LoginName_EditText = findViewById(R.id.LoginName_EditText);
		Password_EditText = findViewById(R.id.Password_EditText);
		Login_Button = findViewById(R.id.Login_Button);
		Login_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String LoginName = LoginName_EditText.getText().toString().trim();
				String Password = Password_EditText.getText().toString();
				// The name is trimmed but the password is not. If either field is empty, a toast
				// is shown and no request is made.
				if (LoginName.equals("") || Password.equals("")) {
					Toast.makeText(context, R.string.Login_Empty, Toast.LENGTH_SHORT).show();
				} else {
					// Each click builds a new cached thread pool just for this one task.
					new AsyncTaskLogin().executeOnExecutor(Executors.newCachedThreadPool(), LoginName, Password);
					progressDialog.show();
				}
			}
		});
	}

	class AsyncTaskLogin extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			loginDAL = new LoginDAL();
			return loginDAL.Login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result.equals("NetworkError")) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			} else if (loginDAL.returnState() == Constant.State_0) {
				LoginModel loginModel = loginDAL.returnLoginModel();
				// commit writes synchronously, so the preferences hold these values before the
				// main screen is started. Finishing afterwards drops the login screen from the
				// back stack.
				globalVariablesp.edit()
						.putString("Access_Token", loginModel.AccessToken)
						.putInt("UserID", loginModel.UserId)
						.putString("UserName", loginModel.UserName)
						.putString("LoginName", loginModel.LoginName)
						.putString("UserHeadImage", loginModel.Avatar)
						.putString("LoginPassword", Password_EditText.getText().toString())
						.putBoolean("LoginSuccess", true)
						.commit();
				ToolsClass.startNewAcyivity(context, MainDrawerLayoutActivity.class);
				finish();
			} else {
				Toast.makeText(context, R.string.Login_Failure, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
