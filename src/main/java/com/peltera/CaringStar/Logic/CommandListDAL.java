/*
 * Posts a device id and token to CommandList; returnGettingString hands back the answer text
 * unparsed.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.CommandListRequestModel;

public class CommandListDAL extends BaseDAL {
	public String CommandList(CommandListRequestModel commandListRequestModel) {
		return Post("CommandList", commandListRequestModel);
	}

	// 命令列表的应答文本，按设备缓存
	public String returnGettingString() {
		return resultString;
	}
}
