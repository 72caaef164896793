/*
 * Declares a RecyclerView item decoration that only holds a public Paint.
 */
package cn.dordator.shequ.features.lifeservice.cart.support;

import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

public class CartSubmitItemDecoration extends RecyclerView.ItemDecoration {

    public Paint paint;
}
