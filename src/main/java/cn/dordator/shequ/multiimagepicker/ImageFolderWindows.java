/*
 * Popup that hosts a given content view at full screen width. Its height fits the content for up
 * to five rows and is capped at five row heights beyond that.
 */
package cn.dordator.shequ.multiimagepicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;

public class ImageFolderWindows extends PopupWindow{

    public Context context;

    public View contentView;

    public ImageFolderWindows(Activity ctx, View contentView) {
        super((Activity)ctx);

        this.context = ctx;
        this.contentView = contentView;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so the popup takes key and touch focus while shown.
        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style);
        setBackgroundDrawable(ctx.getResources().getDrawable(android.R.color.transparent));


        setContentView(this.contentView);
    }

    public void adjustHeight(int count) {
        // Example: 3 rows wrap their content; 8 rows get 5 × image_folder_height, so a 48-pixel
        // row height makes the popup 240 pixels tall.
        if (count <= 5f) {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            // getDimension returns pixels for the current density, and the product is rounded to
            // whole pixels.
            int height = Math.round(AppContext.getAppContext().getResources()
                    .getDimension(R.dimen.image_folder_height)
                    * 5f);
            setHeight(height);
        }
    }

    public void showAt(View anchor, int gravity, int x, int y) {
        this.showAtLocation(anchor, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
