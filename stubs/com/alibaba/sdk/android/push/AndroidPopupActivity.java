/*
 * Stand-in for the Aliyun push service's notification screen
 * (com.alibaba.sdk.android.push.AndroidPopupActivity), which no registry serves. A vendor push
 * opens it with the notification's title, summary and extras; it hands them to
 * onSysNoticeOpened. The push service is not rebuilt, so only a caller's own intent opens it.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Map<String, String> extMap = new HashMap<String, String>();
        String title = null;
        String summary = null;
        if (extras != null) {
            title = extras.getString("title");
            summary = extras.getString("summary");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!"title".equals(key) && !"summary".equals(key) && value != null) {
                    extMap.put(key, String.valueOf(value));
                }
            }
        }
        onSysNoticeOpened(title, summary, extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
