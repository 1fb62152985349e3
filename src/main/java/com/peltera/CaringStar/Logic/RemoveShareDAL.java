/*
 * Posts a ShareListModel to the RemoveShare method and returns the answer text.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.ShareListModel;

public class RemoveShareDAL extends BaseDAL {
	public String RemoveShare(ShareListModel shareListModel) {
		return Post("RemoveShare", shareListModel);
	}
}
