/*
 * Sends the logged-in user's icon request to the "/icon" path through HttpRequest, with the
 * platform name, open id, token and icon version as parameters. The framework parses the answer
 * through an IconResponse.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.HttpRequest;
import com.tencent.ysdk.framework.request.HttpResponse;
import com.tencent.ysdk.framework.request.RequestListener;

/**
 * Asks the SDK server for the icon data of the logged-in user.
 */
public class IconRequest extends HttpRequest {

	public IconRequest(ePlatform platform, String openId, String token,
			String requestParam, RequestListener listener) {
		super("/icon", listener);
		// name() sends the enum constant's name, such as WX, not a number.
		params.put("platform", platform.name());
		params.put("open_id", openId);
		params.put("token", token);
		// The caller's requestParam goes out under the key "icon_version".
		params.put("icon_version", requestParam);
	}

	@Override
	protected HttpResponse newResponse() {
		// HttpRequest calls this hook to get the object that will parse this request's answer.
		return new IconResponse();
	}
}
