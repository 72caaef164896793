/*
 * Replacement for NineGridView (com.lwkandroid.widget.ninegridview), which no registry serves:
 * what the grid hands each image address to, to be shown in the cell's image view.
 */
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.widget.ImageView;

public interface INineGridImageLoader {
    void displayNineGridImage(Context context, String url, ImageView imageView);
}
