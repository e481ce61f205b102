/*
 * Parses the icon answer into the icon name, the list of pops, the result text, the H5 entry and
 * the force-pop button. HttpResponse hands the body to parseBody as a JSONObject. Each part is
 * read with org.json's throwing getters, so a missing key or a wrong type raises JSONException and
 * parsing stops there. Fields filled before the failure keep their values, and the ones after stay
 * null. toString gives a short log line with the pop count and the H5 url.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.request.HttpResponse;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopInfo;
import com.tencent.ysdk.module.icon.impl.floatingviews.H5Info;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconInfo;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconPopInfo;
import com.tencent.ysdk.module.icon.impl.floatingviews.ResultInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon answer. Every piece is required: an answer missing one is a bad answer.
 * {"ret":0,"icon":{"name"},"pops":[{"id","scene","title","content"}],"result":{"title","message"},
 * "h5":{"title","url"},"forcePop":{"button"}}
 */
public class IconResponse extends HttpResponse {
	public IconInfo iconInfo = null;
	/**
	 * Starts as an empty list, not null, so popInfo.size() in toString works even when parsing
	 * failed before reaching the pops.
	 */
	public List<IconPopInfo> popInfo = new ArrayList<IconPopInfo>();
	public ResultInfo resultInfo = null;
	public H5Info h5Info = null;
	public ForcePopInfo forcePopInfo = null;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		iconInfo = new IconInfo(json.getJSONObject("icon").getString("name"));
		JSONArray pops = json.getJSONArray("pops");
		// An empty "pops" array leaves the list empty; pops keep the order they have in the array.
		for (int i = 0; i < pops.length(); i++) {
			JSONObject pop = pops.getJSONObject(i);
			// A pop that lacks any of id, scene, title or content throws and aborts the whole
			// parse, not just that pop.
			popInfo.add(new IconPopInfo(pop.getString("id"), pop.getInt("scene"),
					pop.getString("title"), pop.getString("content")));
		}
		JSONObject result = json.getJSONObject("result");
		resultInfo = new ResultInfo(result.getString("title"), result.getString("message"));
		JSONObject h5 = json.getJSONObject("h5");
		h5Info = new H5Info(h5.getString("title"), h5.getString("url"));
		forcePopInfo = new ForcePopInfo(json.getJSONObject("forcePop").getString("button"));
	}

	@Override
	public String toString() {
		// Prints only the pop count and the H5 url, or an empty string when h5Info is null; ret,
		// errorCode and msg come from HttpResponse.
		return "IconResponse{ret=" + ret + ", errorCode=" + errorCode + ", msg=" + msg
				+ ", pops=" + popInfo.size() + ", h5=" + (h5Info == null ? "" : h5Info.url) + "}";
	}
}
