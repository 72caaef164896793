/*
 * Reads four counters (no_payed, no_service, no_commented and refunding) from the nested fuwu
 * object in the payload that extractData returns. It stores them on this instance and returns the
 * instance.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNums extends BaseBean<OrderNums> {

    public int noPayed;
    public int noService;
    public int noCommented;
    public int refunding;


    public int getNoCommented() {
        return noCommented;
    }

    public int getNoPayed() {
        return noPayed;
    }

    public int getNoService() {
        return noService;
    }

    public int getRefunding() {
        return refunding;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public OrderNums parseEntity(JSONObject json) throws NetRequestException, JSONException {
        JSONObject obj = extractData(json);
        // Without fuwu the counters keep their prior values, which are 0 on a fresh instance. If
        // fuwu is present but not an object, getJSONObject throws JSONException.
        if (obj.has("fuwu")) {
            // Each key is read with optInt, so a missing count reads as 0.
            noCommented = obj.getJSONObject("fuwu").optInt("no_commented");
            noService = obj.getJSONObject("fuwu").optInt("no_service");
            refunding = obj.getJSONObject("fuwu").optInt("refunding");
            noPayed = obj.getJSONObject("fuwu").optInt("no_payed");
        }
        return this;
    }

    public void setNoCommented(int noCommented) {
        this.noCommented = noCommented;
    }

    public void setNoPayed(int noPayed) {
        this.noPayed = noPayed;
    }

    public void setNoService(int noService) {
        this.noService = noService;
    }

    public void setRefunding(int refunding) {
        this.refunding = refunding;
    }

}
