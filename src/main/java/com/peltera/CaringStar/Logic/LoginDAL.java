/*
 * Posts the name and password as a LoginModel to Login; returnLoginModel parses the stored answer
 * text into a new LoginModel.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.LoginModel;

public class LoginDAL extends BaseDAL {
	public String Login(String LoginName, String Password) {
		LoginModel loginModel = new LoginModel();
		loginModel.LoginName = LoginName;
		loginModel.Password = Password;
		return Post("Login", loginModel);
	}

	public LoginModel returnLoginModel() {
		return gson.fromJson(resultString, LoginModel.class);
	}
}
