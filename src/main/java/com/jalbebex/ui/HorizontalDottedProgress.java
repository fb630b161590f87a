/*
 * Draws a horizontal row of dots and animates them as a loading indicator by enlarging one dot at
 * a time. Attaching the view to a window starts an endless 100 ms BounceAnimation. Each frame of
 * that animation only calls invalidate, so onDraw repaints the row. Each repeat moves mDotPosition
 * to the next dot and wraps back to zero after the last one, so the enlarged dot steps along the
 * row. The measured size is fixed.
 */
package com.jalbebex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.core.content.res.ResourcesCompat;

import com.obbetia.carecam.R;

public class HorizontalDottedProgress extends View {
	
	private static final String TAG = HorizontalDottedProgress.class.getSimpleName();
	private Context mContext;

	private int mDotRadius = 5;
	private int mBounceDotRadius = 8;
	private int mDotAmount = 5;
	private int mDotPosition;

	    public HorizontalDottedProgress(Context context) {
		super(context);
		mContext = context;
	}
	    public HorizontalDottedProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	    public HorizontalDottedProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private void createDot(Canvas canvas, Paint paint) {
		for (int i = 0; i < mDotAmount; i++) {
			if (i == mDotPosition) {
				// Dot centres are 20 px apart starting at x=10, so dot 0 sits at 10 and dot 4 at
				// 90. The y value equals the bounce radius, so an enlarged dot of radius 8 exactly
				// fills the 16 px height.
				canvas.drawCircle(i * 20 + 10, mBounceDotRadius, mBounceDotRadius, paint);
			} else {
				canvas.drawCircle(i * 20 + 10, mBounceDotRadius, mDotRadius, paint);
			}
		}
	}

	private void startAnimation() {
		BounceAnimation bounceAnimation = new BounceAnimation();
		bounceAnimation.setDuration(100);
		bounceAnimation.setRepeatCount(Animation.INFINITE);
		bounceAnimation.setInterpolator(new LinearInterpolator());
		bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Each repeat advances the enlarged dot, and with 5 dots it cycles through 0, 1,
				// 2, 3, 4 and back to 0.
				mDotPosition++;
				if (mDotPosition == mDotAmount) {
					mDotPosition = 0;
				}
			}
		});

		startAnimation(bounceAnimation);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		// The paint and its colour are created on every draw from the view's own context.
		paint.setColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorBluePrimaryDark, null));
		createDot(canvas, paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The width of 180 is set regardless of the incoming specs, and the height is twice the
		// bounce radius (16).
		setMeasuredDimension(180, mBounceDotRadius * 2);
	}

	public class BounceAnimation extends Animation {

		private BounceAnimation() {
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Invalidating on every frame is what makes onDraw run and show the current
			// mDotPosition.
			invalidate();
		}
	}


}
