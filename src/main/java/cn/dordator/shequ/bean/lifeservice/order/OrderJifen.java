/*
 * Parses a points response. parseEntity unwraps the payload with extractData, reads the points
 * count, the ratio and the show flag, and rebuilds the hongbao list through OrderHongbao.fromJson.
 * It fills this instance in place and returns it, so a second call overwrites every field.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJifen extends BaseBean<OrderJifen> {
    public int points;
    public double pointsRatio;
    public boolean showPoints;
    public List<OrderHongbao> hongbaos;


    public List<OrderHongbao> getHongbaos() {
        return hongbaos;
    }

    public int getPoints() {
        return points;
    }

    public double getPointsRatio() {
        return pointsRatio;
    }

    public boolean isShowPoints() {
        return showPoints;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public OrderJifen parseEntity(JSONObject json) throws NetRequestException, JSONException {

        JSONObject obj = extractData(json);
        points = obj.optInt("jifen");
        // optDouble gives NaN when jifen_ratio is missing, while a missing jifen or show_jifen
        // gives 0 or false.
        pointsRatio = obj.optDouble("jifen_ratio");
        showPoints = obj.optBoolean("show_jifen");
        // A new list is made on each call, so hongbaos is non-null after parsing even when there
        // is no hongbaos key.
        hongbaos = new ArrayList<>();
        JSONArray hongbaosArray = obj.optJSONArray("hongbaos");
        if (hongbaosArray != null) {
            for (int i = 0; i < hongbaosArray.length(); i++) {
                // getJSONObject throws JSONException for any entry that is not an object, which
                // aborts the whole parse.
                hongbaos.add(OrderHongbao.fromJson(hongbaosArray
                        .getJSONObject(i)));
            }
        }
        return this;
    }

    public void setHongbaos(List<OrderHongbao> hongbaos) {
        this.hongbaos = hongbaos;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setPointsRatio(double pointsRatio) {
        this.pointsRatio = pointsRatio;
    }

    public void setShowPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }
}
