package cn.dordator.shequ.utils.js.handler;

import android.app.Activity;
import android.content.Context;

import cn.dordator.shequ.Log;
import cn.dordator.shequ.ui.LsMapActivity;

import com.smallbuer.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开地图
 */
public class OpenMapHandler extends BaseBridgeHandler {

	@Override
	public void handler(Context context, String data, CallBackFunction function) {
		Log.e("open map", data);
		try {
			JSONObject json = new JSONObject(data);
			// Missing coordinates default to "". Both values must parse as doubles, or parseDouble
			// throws NumberFormatException, which is caught below along with JSONException.
			String longitude = json.optString("longitude", "");
			String latitude = json.optString("latitude", "");
			String lable = json.optString("content", "");
			Activity activity = getCurrentActivity();
			if (activity != null) {
                // openMap takes latitude before longitude.
                LsMapActivity.openMap(activity, Double.parseDouble(latitude), Double.parseDouble(longitude), lable);

			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}

		// The callback sends "" whether parsing failed or no activity was available.
		function.onCallBack("");
	}

}
