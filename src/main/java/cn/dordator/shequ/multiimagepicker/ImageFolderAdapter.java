/*
 * Backs a ListView of image folders. Each row shows the folder's first image as its icon, plus the
 * folder name, the image count and a check mark when it is the selected row. Icons load through
 * AsyncImageLoaderImpl with the list view as parent, so a bitmap that arrives late is matched to
 * the row by path tag. With no list view set, the bitmap goes straight into the icon that
 * requested it.
 */
package cn.dordator.shequ.multiimagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequ.R;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first folder is checked until setSelectedIndex is called.
     */
    public int selectedIndex;
    public List<ImageFolderEntity> folders;
    public Context context;
    public ListView listView;

    public ImageFolderAdapter(Context c) {
        context = c;
        folders = new ArrayList<ImageFolderEntity>();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolderEntity getItem(int i) {
        return folders.get(i);
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the folder name's hash, so two folders with the same name get the same id.
        return getItem(i).getName().hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ImageFolderEntity entity = getItem(i);
        if (view == null) {
            view = View.inflate(context, R.layout.image_item_folder_list, null);
        }

        // The holder is cached in the row's tag so findViewById runs once per inflated row.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.image_ddr_icon);
            holder.name = (TextView) view.findViewById(R.id.text_ddr_name);
            holder.count = (TextView) view.findViewById(R.id.text_ddr_file_conut);
            holder.checked = (ImageView) view.findViewById(R.id.image_ddr_checked);
            view.setTag(holder);
        }

        ImageEntity image = entity.getFirstImage();
        if (image != null) {
            // Passing the list view lets the loader find the icon by its path tag after the row
            // has been recycled.
            AsyncImageLoaderImpl.showImage(holder.icon, image, R.drawable.image_empty, getListView());
            holder.name.setText(entity.getName());
            // format_file_count receives the image count as its one format argument.
            String countTxt = String.format(context.getString(R.string.format_file_count), entity.getImageCount());
            holder.count.setText(countTxt);
        }

        // Both branches set visibility because a recycled row keeps its previous state; INVISIBLE
        // keeps the space reserved.
        if (selectedIndex == i) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        // Redraws the rows so the check mark moves.
        notifyDataSetChanged();
    }

    public void setFolders(List<ImageFolderEntity> folders) {
        // Null or empty clears the list. A non-empty list is copied in only when the adapter is
        // empty and is otherwise ignored, so pass null first to replace existing folders.
        if (folders == null || folders.size() == 0) {
            this.folders.clear();
        } else {
            if (this.folders.size() == 0) {
                this.folders.addAll(folders);
            }
        }
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView count;
        public ImageView checked;
    }

}
