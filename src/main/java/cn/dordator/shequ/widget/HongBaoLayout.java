/*
 * A LinearLayout that draws a column of circles centered on its right edge, spaced evenly down its
 * height. onSizeChanged works out how many circles fit and how much height is left over. onDraw
 * then places the circles, splitting that leftover offset between top and bottom.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.dordator.shequ.R;

public class HongBaoLayout extends LinearLayout {

	/**
	 * -1 is the ARGB int for opaque white, the default used when the attribute is missing.
	 */
	public int circleColor = -1;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int circleRadius = 8;// 圆半径
	public int circleSpacing = 8;// 圆间距
	public int offset = 0;// 偏移
	public int rowCount;// 圆的总数

	public HongBaoLayout(Context context) {
		super(context);
	}

	public HongBaoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HongBaoLayout);
        setBackgroundResource(R.drawable.border_hongbao);
		circleColor = a.getColor(1, -1);
		a.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setColor(circleColor);
		// Example with height 100 and the default 8 px radius and spacing: each circle takes 24
		// px, so offset is 92 % 24 = 20 and rowCount is 3. The centers land at 26, 50 and 74,
		// leaving 18 px margins at top and bottom.
		for (int i = 0; i < rowCount; i++) {
			float y = circleRadius + circleSpacing + offset / 2 + i
					* (circleRadius * 2 + circleSpacing);
			canvas.drawCircle(getWidth(), y, circleRadius, paint);
		}
		super.onDraw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The offset is computed only while it is zero, so the first non-zero remainder is kept on
		// later resizes.
		if (offset == 0) {
			int rest = (h - circleSpacing) % (circleSpacing + circleRadius * 2);
			offset = rest;
		} // 恰好填充满的情况，不需要偏移

		rowCount = (h - circleSpacing)
				/ (circleSpacing + circleRadius * 2);
		
	}

	public void setCircleColor(int color) {
		this.circleColor = color;
		invalidate();
	}

	public void setHbBackgroudColor(int color) {
		// Throws ClassCastException unless the current background is a GradientDrawable.
		GradientDrawable myGrad = (GradientDrawable) getBackground();
		myGrad.setColor(color);
	}
}
