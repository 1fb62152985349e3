/*
 * Posts a token and user id to UserGroup and parses the stored answer text into a
 * GroupListReturnModel with its State and Items.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.GroupListReturnModel;
import com.peltera.CaringStar.Model.GroupModel;

public class UserGroupDAL extends BaseDAL {
	public String UserGroup(GroupModel groupModel) {
		return Post("UserGroup", groupModel);
	}

	public GroupListReturnModel returnGroupListReturnModel() {
		return gson.fromJson(resultString, GroupListReturnModel.class);
	}
}
