/*
 * Shows a full-width dialog that plays a bundled animated image with a close icon on top. initView
 * loads the drawable through Glide as a GIF into pageImage and registers the close icon with
 * onClick. onClick dismisses only when that icon is the view tapped.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.utils.ImageUtils;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MemberOpenTipFragmentDialog extends BaseDialogFragment {
    public ImageView pageImage;
    public ImageView closeButton;


    public static MemberOpenTipFragmentDialog newInstance() {
        // No values are passed; the empty bundle only ensures the arguments are not null.
        Bundle bundle = new Bundle();
        MemberOpenTipFragmentDialog dialog = new MemberOpenTipFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getDialogWidth(DisplayMetrics dm) {
        return dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are matched by reference against closeButton, which initView assigns.
        if (v == closeButton) {
            this.dismiss();
        }
    }

    @Override
    public void initView(View view) {
        pageImage = view.findViewById(R.id.iv_page);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        //Glide load on GIF
        RequestManager glideApp = ImageUtils.getRequestManager(getContext());
        RequestOptions requestOptions = new RequestOptions();
        // Disk caching is switched off, and the options are applied as defaults on the request
        // manager before the GIF request is built.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        glideApp.applyDefaultRequestOptions(requestOptions)
                .asGif()
                .load(R.drawable.open_vip)
                .into(pageImage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_member_open_tip;
    }
}
