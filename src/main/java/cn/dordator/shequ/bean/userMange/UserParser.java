/*
 * Fetches the list of related communities for a URL. A response with code 0 is turned into a
 * UserRelatedXQBean. Any other code, and any JSON parsing error, is reported as
 * HttpResponseResultException.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联小区数据解析
 */
public class UserParser {
	public static UserRelatedXQBean fetchRelatedXQ(String url)
			throws HttpResponseResultException {
		try {
			CommonHttpPostResponse jsonResponse = Parser.parseCommonResponse(url);
			if (jsonResponse.getCode() == 0) {
				// The data must be a JSONObject. Any other type makes this cast throw
				// ClassCastException, which the JSONException handler does not catch.
				return UserRelatedXQBean
						.parseFromJson((JSONObject) jsonResponse.getData());
			} else {
				// Passes on the server's code, with the text of the data as the message.
				throw new HttpResponseResultException(jsonResponse
						.getCode(), jsonResponse.getData()
						.toString());
			}

		} catch (JSONException e) {
			// 统一加一个自定义错误，json解析错误-1
			throw new HttpResponseResultException(-1, e.getMessage());
		}
	}

}
