/*
 * Gson request body for UserGroup carrying the token and user id.
 */
package com.peltera.CaringStar.Model;

public class GroupModel {
	public String Token;
	public int UserId;
}
