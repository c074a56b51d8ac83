/*
 * Draws a circular progress ring in the square set by the view's smaller side. It draws a
 * background circle, an optional centred percentage label, and an arc from the top whose sweep is
 * progress over max. The constructor reads colours, width, text size, max, the label flag and the
 * STROKE or FILL style from XML attributes once. setProgress clamps the value and asks for a
 * redraw.
 */
package com.valvolor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.valvolor_app.R;

/**
 * 圆环进度条: 按进度画出相应比例的圆环, 可在中间显示百分比
 */
public class RoundProgressBar extends View {

	/** style: 空心圆环 */
	public static final int STROKE = 0;
	/** style: 实心扇形 */
	public static final int FILL = 1;

	/**
	 * onDraw uses this one Paint for every shape, so each step sets its own style, colour and
	 * width.
	 */
	private Paint paint = new Paint();
	/** 圆环的颜色 */
	private int roundColor;
	/** 进度的颜色 */
	private int roundProgressColor;
	/** 圆环的宽度 */
	private float roundWidth;
	/** 百分比文字的颜色 */
	private int textColor;
	/** 百分比文字的大小 */
	private float textSize;
	/** 最大进度 */
	private int max;
	/** 是否显示百分比 */
	private boolean textIsDisplayable;
	/** STROKE 或 FILL */
	private int style;
	/** 当前进度 */
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		// Any attribute missing from the layout takes its default: light grey ring, width 5 and
		// text size 15 in pixels, max 100, label shown, STROKE.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x2A, 0x8C, 0xD8));
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.rgb(0x2A, 0x8C, 0xD8));
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// The stroke is centred on the path, so half its width is taken off. A 100 px view with
		// width 10 gives centre 50 and radius 45, and the outer edge lands exactly on 100.
		float radius = centre - roundWidth / 2;

		// 底圈
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 百分比
		int percent = progress * 100 / max;
		// Only STROKE style shows the label. percent uses integer division, so progress 37 of max
		// 120 shows 30%.
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// x centres the measured text; adding half the text size to the baseline roughly
			// centres it vertically.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}

		// 进度
		paint.setColor(roundProgressColor);
		paint.setStrokeWidth(roundWidth);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// Float math keeps partial degrees: 25 of 100 gives 90. A start angle of -90 puts the
		// arc's start at the top.
		float sweepAngle = 360f * progress / max;
		if (style == STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweepAngle, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true closes the arc through the centre, giving a filled pie slice.
			canvas.drawArc(oval, -90, sweepAngle, true, paint);
		}
	}

	/**
	 * 设置进度 (0 到 max, 默认 max 为100) 并重画
	 */
	public void setProgress(int progress) {
		// Values outside 0..max are clamped, so 150 with max 100 becomes 100. postInvalidate can
		// be called off the UI thread.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
