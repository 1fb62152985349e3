/*
 * Group-list answer with a State code and an item list that starts empty.
 */
package com.peltera.CaringStar.Model;

import java.util.ArrayList;
import java.util.List;

public class GroupListReturnModel {
	public int State;
	public List<GroupListModel> Items = new ArrayList<GroupListModel>();
}
