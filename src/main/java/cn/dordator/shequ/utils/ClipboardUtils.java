/*
 * Reads and writes plain text on the system clipboard, with reads throttled through a single
 * static timestamp shared by every caller.
 */
package cn.dordator.shequ.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    public static long lastReadTime;

    public static String getClipboardText(Context context){
        long now=System.currentTimeMillis();
        // A read within 1500 ms of the previous one returns an empty string without touching the
        // clipboard. The timestamp is stored before the read, so reads that find nothing or fail
        // still start a new window: reads at 0 and 1000 ms give an empty second result, while one
        // at 1600 ms proceeds.
        if(now-lastReadTime<1500){
            return "";
        }else{
            lastReadTime=now;
        }

        try{
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard!=null && clipboard.getPrimaryClip()!=null){
                // Only the first item of the primary clip is read. No clip, no text or any
                // exception all give an empty string.
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if(item!=null && item.getText()!=null){
                    return item.getText().toString();
                }
            }
        }catch(Exception ex){}

        return "";
    }

    //复制到剪切板中
    public static void copyToClipboard(Context context, String text){
        try{
            ClipboardManager clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip=ClipData.newPlainText("newPlainTextLabel", text);
            clipboardManager.setPrimaryClip(clip);
        }catch (Exception ex){}
    }
}
