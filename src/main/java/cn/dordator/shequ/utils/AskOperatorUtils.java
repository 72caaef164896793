/*
 * Keeps a most-recent-first list of at most MAX_COUNT ask-operator beans in LsSimpleCache under
 * CACHE_KEY. saveAskOperator reads the current list through loadAskOperators, puts the given bean
 * at the front, drops any older entry with the same id, trims the list and writes it back as a
 * Gson JSON string. loadAskOperators later reads that string back as a JSON array.
 */
package cn.dordator.shequ.utils;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.bean.ask.AskOperatorListBean;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskOperatorUtils {

    public static final String CACHE_KEY = "ask_operator_LRU_file";

    public static final int MAX_COUNT = 5;

    public static List<AskOperatorListBean.AskOperatorBean> loadAskOperators() {
        List<AskOperatorListBean.AskOperatorBean> askOperatorBeans = new ArrayList<>();
        JSONArray cache = LsSimpleCache.get(AppContext.getAppContext()).getAsJSONArray(CACHE_KEY);
        if (cache != null && cache.length() > 0) {
            // A malformed entry stops parsing at that index, but the beans built before it are
            // still returned. An absent or empty cache gives an empty list.
            try {
                for (int i = 0; i < cache.length(); i++) {
                    JSONObject object = cache.getJSONObject(i);
                    AskOperatorListBean.AskOperatorBean askOperatorBean = new AskOperatorListBean.AskOperatorBean();
                    askOperatorBean.setDataFromJson(object);
                    askOperatorBeans.add(askOperatorBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return askOperatorBeans;
    }

    public static void saveAskOperator(AskOperatorListBean.AskOperatorBean bean) {
        List<AskOperatorListBean.AskOperatorBean> askOperators = loadAskOperators();
        if (askOperators == null) {
            askOperators = new ArrayList<>();
        }

        // Example: with [A,B,C,D,E] stored, saving C gives [C,A,B,D,E], and saving a new F gives
        // [F,A,B,C,D], because the break fires as soon as the list holds five beans.
        List<AskOperatorListBean.AskOperatorBean> saveAskOperators = new ArrayList<>();
        saveAskOperators.add(bean);

        for (AskOperatorListBean.AskOperatorBean item : askOperators) {
            if (item.getId() == bean.getId()) {
                continue;
            }
            saveAskOperators.add(item);

            if (saveAskOperators.size() >= MAX_COUNT) {
                break;
            }
        }

        final GsonBuilder builder = new GsonBuilder();
        // Field names are converted to lower_case_with_underscores in the stored JSON; for
        // instance, a field named userName is written as user_name.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        final Gson gson = builder.create();
        String saveJsonStr = gson.toJson(saveAskOperators);
        LsSimpleCache.get(AppContext.getAppContext()).put(CACHE_KEY, saveJsonStr);
    }
}
