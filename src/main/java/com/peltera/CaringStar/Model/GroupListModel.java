/*
 * One group entry of a group-list answer: its id and selected flag.
 */
package com.peltera.CaringStar.Model;

public class GroupListModel {
	public int Id;
	public boolean Selected;
}
