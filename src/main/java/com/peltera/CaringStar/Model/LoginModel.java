/*
 * Used both ways. A request also carries State and UserId as 0, while Gson leaves out the null
 * strings.
 */
package com.peltera.CaringStar.Model;

/*
 * 登录请求与返回
 */
public class LoginModel {
	public String LoginName;
	public String Password;
	public int State;
	public String AccessToken;
	public int UserId;
	public String UserName;
	public String Avatar;
}
