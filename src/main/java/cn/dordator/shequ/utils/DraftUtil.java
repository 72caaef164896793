/*
 * Saves, loads and removes two kinds of draft, a question and an answer, as JSON text in the
 * CACHE_DRAFT preferences file under one key each. Saving serializes with Gson using lower-case
 * underscore field names. Loading parses the text with JSONObject and fills a new bean through
 * JsonToEntity.populate. Each save overwrites the earlier draft of its kind.
 */
package cn.dordator.shequ.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.dordator.shequ.Log;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.ask.AskAnswerEditBean;
import cn.dordator.shequ.bean.ask.AskEditBean;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class DraftUtil {
    private static final String CACHE_DRAFT = "CACHE_DRAFT";
    private static final String CACHE_DRAFT_KEY_ASK_PUB = "CACHE_DRAFT_KEY_ASK_PUB";
    private static final String CACHE_DRAFT_KEY_ASK_ANSWER_PUB = "CACHE_DRAFT_KEY_ASK_ANSWER_PUB";

    public static void saveAskDraft(Context context, AskEditBean bean) {
        // A null bean leaves any earlier draft in place.
        if (bean == null) {
            return;
        }
        GsonBuilder builder = new GsonBuilder();
        // Field names are written in lower case with underscores, so a field named fooBar becomes
        // foo_bar.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = builder.create();
        String json = gson.toJson(bean);
        PreferenceHelper.write(context, CACHE_DRAFT, CACHE_DRAFT_KEY_ASK_PUB, json);
        // Logs the full draft JSON at error level.
        Log.e("ask pub draft", json);
    }

    public static AskEditBean getAskDraft(Context context) {
        String jsonStr = PreferenceHelper.readString(context, CACHE_DRAFT,
                CACHE_DRAFT_KEY_ASK_PUB);
        // A missing or empty value means no draft and returns null.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        AskEditBean answerEditBean = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            answerEditBean = JsonToEntity.populate(new AskEditBean(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerEditBean;
    }

    public static void clearAskDraft(Context context) {
        // Removes only the question draft; the answer draft stays.
        PreferenceHelper
                .remove(context, CACHE_DRAFT, CACHE_DRAFT_KEY_ASK_PUB);
    }

    public static void saveAnswerDraft(Context context, AskAnswerEditBean bean) {
        // Same steps as saveAskDraft, under the answer key.
        if (bean == null) {
            return;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = builder.create();
        String json = gson.toJson(bean);
        PreferenceHelper.write(context, CACHE_DRAFT, CACHE_DRAFT_KEY_ASK_ANSWER_PUB, json);
        Log.e("ask answer draft", json);
    }

    public static AskAnswerEditBean getAnswerDraft(Context context) {
        String jsonStr = PreferenceHelper.readString(context, CACHE_DRAFT,
                CACHE_DRAFT_KEY_ASK_ANSWER_PUB);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        AskAnswerEditBean answerEditBean = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            answerEditBean = JsonToEntity.populate(new AskAnswerEditBean(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerEditBean;
    }

    public static void clearAnswerDraft(Context context) {
        // Removes only the answer draft; the question draft stays.
        PreferenceHelper
                .remove(context, CACHE_DRAFT, CACHE_DRAFT_KEY_ASK_ANSWER_PUB);
    }
}
