/*
 * Holds the address text that GoogleAddressDAL.returnState extracts.
 */
package com.peltera.CaringStar.Model;

public class GoogleAddressModel {
	public String address;
}
