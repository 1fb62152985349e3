/*
 * Posts a SendCommandModel to SendCommand; the answer's State is read through the inherited
 * returnState.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.SendCommandModel;

public class SendCommandDAL extends BaseDAL {
	public String SendCommand(SendCommandModel sendCommandModel) {
		return Post("SendCommand", sendCommandModel);
	}
}
