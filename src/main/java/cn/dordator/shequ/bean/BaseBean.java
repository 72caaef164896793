/*
 * Base for reply beans that turn a JSON response into a T. Subclasses implement parseEntity and
 * toJson, and parse only forwards to parseEntity. The static helpers check the numeric "code"
 * first. Code 0 passes. Any other code builds an Error from the reply and throws
 * NetRequestException, after the update check is started for the two codes tested below.
 */
package cn.dordator.shequ.bean;

import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.utils.UpdateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有接口的Bean继承自本类
 *
 * @param <T>
 */
public abstract class BaseBean<T> extends Entity {
	/**
	 * 检查对象state=0，并返回data
	 * 
	 * @param respJsonObj
	 * @return
	 */
	public static JSONObject extractData(JSONObject respJsonObj) throws JSONException, NetRequestException {
		// getInt throws JSONException when "code" is absent or not numeric, so such a reply fails
		// before any of the error handling below runs.
		int state = respJsonObj.getInt("code");
		if (state == 0) {
			// This also throws JSONException when "data" is missing or is not an object, even
			// though the code was 0.
			return respJsonObj.getJSONObject("data");
		} else {
			if(state == 365200 || state ==365100){
				//如果接口返回需要强制更新状态码
				UpdateUtils.checkUpdateForCurrentActivity(true, null);
			}
			cn.dordator.shequ.bean.error.Error error = new cn.dordator.shequ.bean.error.Error();
			error.parseEntity(respJsonObj);
			throw new NetRequestException(error);
		}

	}

	/**
	 * Performs the same code check as extractData but returns the whole reply, for callers that
	 * need keys other than data.
	 */
	public static JSONObject checkResponse(JSONObject respJsonObj) throws JSONException, NetRequestException {
		int state = respJsonObj.getInt("code");
		if (state == 0) {
			return respJsonObj;
		} else {
			if(state == 365200 || state ==365100){
				//如果接口返回需要强制更新状态码
				UpdateUtils.checkUpdateForCurrentActivity(true, null);
			}
			cn.dordator.shequ.bean.error.Error error = new cn.dordator.shequ.bean.error.Error();
			error.parseEntity(respJsonObj);
			throw new NetRequestException(error);
		}
	}

	public abstract T parseEntity(JSONObject respJsonObj) throws JSONException, NetRequestException;

	public T parse(JSONObject respJsonObj) throws JSONException, NetRequestException {
		return parseEntity(respJsonObj);
	}

	public abstract JSONObject toJson();
}
