/*
 * Shows picker images in a grid and lets the user mark each one selected or not. getView binds an
 * entity to a recycled cell, starts its asynchronous image load and attaches a check handler. The
 * handler flips the entity's selected flag and adds it to, or removes it from, the selectedImages
 * list passed in by the caller. It refuses new picks once maxCount is reached. After each change
 * it redraws the grid and notifies the optional imagePost callback. replaceImages swaps in a new
 * data set.
 */
package cn.dordator.shequ.multiimagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dordator.shequ.R;

import java.util.ArrayList;
import java.util.List;

public class ImageShowAdapter extends BaseAdapter {

    /**
     * Backing list owned by the adapter; it starts empty, so getCount returns 0 until
     * replaceImages fills it.
     */
    public ArrayList<ImageEntity> imageList;
    public Context context;
    public View parentView;
    /**
     * Shared with the caller and changed in place, so the caller sees every pick without a
     * separate result step.
     */
    public List<ImageEntity> selectedImages;
    public int maxCount;

    // 选择状态变化后的回调
    public ImagePost imagePost;

    public ImageShowAdapter(Context context, View view, List<ImageEntity> selectedImages, int maxCount) {
        this.context = context;
        this.imageList = new ArrayList<ImageEntity>();
        this.parentView = view;
        this.selectedImages = selectedImages;
        this.maxCount = maxCount;
    }

    public int getCount() {
        return imageList.size();
    }

    public long getItemId(int position) {
        // Uses the entity's own id; an out-of-range position throws from ArrayList.get.
        return getItem(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageEntity entity = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.image_item_grid_element, null);
        }

        // Caching the holder in the view's tag means a recycled cell skips the three findViewById
        // lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_grid);
            holder.mark = (ImageView) convertView.findViewById(R.id.image_mark);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        }

        // check image
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entity.isSelected()) {
                    // The limit only blocks adding, and deselecting is always allowed; e.g. with
                    // maxCount 9 and 9 already picked, a tenth tap only shows the toast and
                    // nothing changes.
                    if (selectedImages.size() >= maxCount) {

                        String t = String.format(context.getString(R.string.format_warn_max_send), maxCount);
                        Toast.makeText(context, t, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 未选择则添加
                    entity.setSelected(true);
                    selectedImages.add(entity);
                } else {
                    // 已选择则取消
                    entity.setSelected(false);
                    selectedImages.remove(entity);
                }
                // 通知更新界面
                notifyDataSetChanged();
                // Runs after the redraw, so the listener sees the updated selectedImages.
                if (imagePost != null) {
                    imagePost.onPost();
                }
            }
        });

        // imageview handle
        if (entity != null) {
            // Shows the image_empty placeholder in the cell until the loader supplies the bitmap.
            AsyncImageLoaderImpl.showImage(holder.image, entity, R.drawable.image_empty, parentView);

            boolean isSelected = entity.isSelected();
            // checked find
            if (isSelected) {
                // The check icon and the overlay mark both follow the entity's flag, so a recycled
                // cell drops the previous item's state.
                holder.check.setImageResource(R.drawable.image_check_bg_on);
            } else {
                holder.check.setImageResource(R.drawable.image_check_bg);
            }

            // mark find
            if (isSelected)
                holder.mark.setVisibility(View.VISIBLE);
            else
                holder.mark.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public final class ViewHolder {
        public ImageView image;
        public ImageView check;
        public ImageView mark;
    }

    public ArrayList<ImageEntity> getImageList() {
        return imageList;
    }

    public ImageEntity getItem(int i) {
        return imageList.get(i);
    }

    public ImagePost getImagePost() {
        return imagePost;
    }

    public void setImagePost(ImagePost imagePost) {
        this.imagePost = imagePost;
    }

    /**
     * Null or empty input clears the grid. Otherwise the entries are copied into imageList, so
     * later changes to the caller's list don't alter the adapter until the next call.
     */
    public void replaceImages(List<ImageEntity> items) {
        if (items == null || items.size() == 0) {
            imageList.clear();
        } else {
            if (imageList.size() == 0) {
                // 之前为空
                imageList.addAll(items);
            } else {
                imageList.clear();
                imageList.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
