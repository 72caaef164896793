/*
 * Displays one ImageEntity in a fragment whose layout root is an ImageView. The entity travels in
 * the arguments bundle under "data-image" and is read back in onCreate. onCreateView decodes it
 * with decodeScaledBitmap, and onDestroy releases the bitmap.
 */
package cn.dordator.shequ.multiimagepicker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.dordator.shequ.R;

/**
 * 用于展示单张图片
 */

public class ImageDetailFragment extends Fragment {

    public ImageEntity entity;
    public ImageView imageView;
    public Bitmap bitmap;

    public static ImageDetailFragment newInstance(ImageEntity entity) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        // Keeping the entity in the arguments lets the system recreate the fragment with the same
        // image.
        args.putParcelable("data-image", entity);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = getArguments().getParcelable("data-image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_info_fragment, container, false);
        // The inflated root itself must be an ImageView, or this cast throws ClassCastException.
        imageView=(ImageView)v;
        bitmap=BitmapUtils.decodeScaledBitmap(getActivity(),entity.getPath());
        imageView.setImageBitmap(bitmap);


        return imageView;
    }

    @Override
    public void onDestroy() {
        // Detaching the bitmap before recycling keeps the view from drawing a recycled bitmap.
        imageView.setImageBitmap(null);
        if (bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap=null;
        }
        super.onDestroy();
    }
}
