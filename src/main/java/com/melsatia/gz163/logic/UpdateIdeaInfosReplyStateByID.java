/*
 * Sends a set of Idea IDs to the UpdateIdeaInfosReplyStateByID web method to update their reply
 * state, and ignores the response. The request is made whatever IDs holds, and only a failure
 * reaches the callback.
 */
package com.melsatia.gz163.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据IDs集合更新Idea表的状态值
 * 
 * 
 */
public class UpdateIdeaInfosReplyStateByID {
	private static final String TAG = "UpdateIdeaInfosReplyStateByID";
	private static final String METHOD = "UpdateIdeaInfosReplyStateByID";

	public void init(String IDs, ICallBack callBack) {
		if(IDs != null && !"".equals(IDs)){
			// IDs为空时同样会提交
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		SoapHelper helper = new SoapHelper(METHOD);
		parameters.put("IDs", IDs);
		helper.init(callBack, parameters);
	}

}
