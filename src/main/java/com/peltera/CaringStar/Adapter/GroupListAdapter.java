package com.peltera.CaringStar.Adapter;

/*
 * 分组列表适配器：目前只作为MainDrawerLayoutActivity中未使用字段的类型
 */
public class GroupListAdapter {
}
