// Stand-in for RxPermissions' Permission, which no registry here serves:
// the outcome of asking for one runtime permission.
package com.tbruyelle.rxpermissions2;

public class Permission {
	public final String name;
	public final boolean granted;
	public final boolean shouldShowRequestPermissionRationale;

	public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.name = name;
		this.granted = granted;
		this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
	}

	@Override
	public String toString() {
		return "Permission{name='" + name + "', granted=" + granted
				+ ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
	}
}
