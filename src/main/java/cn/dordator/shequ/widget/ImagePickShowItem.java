/*
 * A RelativeLayout that inflates an image slot with a clear button, then forwards image sources
 * and the clear-button listener to those two child views. The one- and two-argument constructors
 * chain to the three-argument one, so the layout is inflated whether the view is built from code
 * or from XML.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dordator.shequ.R;

public class ImagePickShowItem extends RelativeLayout {

    public ImageView imageView;

    public ImageView clearView;

    public static enum SOURCE_TYPE {
        IMAGE_BASE64, IMAGE_URL
    }

    public ImagePickShowItem(Context context) {
        this(context, null);
    }

    public ImagePickShowItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePickShowItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's views directly to it, so
        // findViewById below finds them here.
        LayoutInflater.from(getContext()).inflate(R.layout.v_img_pick_show_item, this);
        imageView = (ImageView) findViewById(R.id.iv_img);
        clearView = (ImageView) findViewById(R.id.iv_clear_img);
    }

    /**
     * The caller's listener decides what clearing does; this view only attaches it to the clear
     * button.
     */
    public void setClearOnClickListener(View.OnClickListener clearImage) {
        clearView.setOnClickListener(clearImage);
    }

    public void setImageSource(String base64) {
    }

    public void setImageSource(Uri uri) {
        imageView.setImageURI(uri);
    }

    public void setImageSource(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageSource(int resId) {
        imageView.setImageResource(resId);
    }
}
