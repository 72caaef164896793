/*
 * Stand-in for China Merchants Bank's payment keyboard (cmb.pb.util.CMBKeyboardFunc), which no
 * registry serves. The bank's secure keyboard and payment are not rebuilt: no URL is taken as a
 * keyboard call, so the payment page loads as it is and no payment is made (it stays unpaid).
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    private final Activity activity;

    public CMBKeyboardFunc(Activity activity) {
        this.activity = activity;
    }

    /** Whether the URL is a call of the bank's keyboard, handled here: never. */
    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
