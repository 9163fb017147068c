/*
 * Paints an overlay that fills the four corners of the view with curved shapes, sized and colored
 * from the "M_Edge" shared preferences. Each constructor stores those preferences in the static
 * pref field, so all instances share the one opened last. drawMask renders the corners into an
 * ALPHA_8 bitmap at a size given in dp, and onDraw draws that bitmap in the stored color.
 * onSizeChanged rebuilds the mask whenever the view gets a nonzero size. animateCornerSize steps
 * the size from the last drawn value to the stored one over 150 ms, rebuilding the bitmap on every
 * frame, and draws once more at the stored size when it ends.
 */
package com.garvolor.edgemask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class DS_RoundedCornersMaskView extends View {
	private Bitmap maskBitmap;
	private AnimatorSet sizeAnimator;
	public static SharedPreferences pref;
	public static SharedPreferences.Editor et;
	/**
	 * When set, preference keys are prefixed with it to give a per-package size and color; when
	 * null, the global keys are used. Because it is static, it applies to every instance.
	 */
	public static  String packagename;
	private int cornerSize;

	/**
	 * Writes the static field, so the choice affects every instance, and returns the value that
	 * was passed in.
	 */
	public String Set_packagename(String v){
		packagename=v;
		return packagename;
	}

	public void onDetachedFromWindow()
	{
	  // With the bitmap dropped, onDraw draws nothing until drawMask runs again.
	  this.maskBitmap = null;
	  super.onDetachedFromWindow();
	}

	/**
	 * Returns the stored corner size in dp, 27 if none is stored, using the package-prefixed key
	 * when packagename is set. It depends on a constructor having set pref.
	 */
	public static final int getCornerSize(Context context)
	{
		if(packagename!=null)
		  return pref.getInt(packagename+"_rounded_size", 27);
		else
			return pref.getInt("size_rounded_corners", 27);  
	  
	}

	public void onDraw(Canvas canvas)
	{

		Bitmap bitmap = this.maskBitmap;
		if (bitmap != null) {
			// An ALPHA_8 bitmap holds only coverage, so the paint color supplies the tint. The
			// default is opaque black.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			paint.setAntiAlias(true);

			if(packagename!=null)
				paint.setColor(pref.getInt(packagename+"_rounded_color", Color.BLACK));
			else
				paint.setColor(pref.getInt("color_rounded_corners", Color.BLACK));


			// The bitmap is created at the view's own size, so drawing it at the origin covers the
			// whole view.
			canvas.drawBitmap(bitmap, 0,0, paint);

		}
	}
	
	/**
	 * Rebuilds the mask at each intermediate integer size, so every frame creates a new bitmap
	 * through drawMask.
	 */
	final static class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener{
		
		private final DS_RoundedCornersMaskView  maskView;
		
	    SizeUpdateListener(DS_RoundedCornersMaskView maskView){
			this.maskView=maskView;
	    }

		public final void onAnimationUpdate(ValueAnimator animation){
		  
	     Object value = animation.getAnimatedValue();
	      if (value != null) {
	        maskView.drawMask((Integer) value);
	        return;
	      }
	    }
	  }
	
	
	public static final class SizeAnimatorListener extends AnimatorListenerAdapter{
		private final DS_RoundedCornersMaskView maskView;
	    SizeAnimatorListener( DS_RoundedCornersMaskView maskView){
			this.maskView=maskView;
	    }
	    
		/**
		 * Redraws at the stored size so the final mask matches the preference, whatever value the
		 * last frame produced.
		 */
		public void onAnimationEnd(Animator animation){
	
	      super.onAnimationEnd(animation);
	      if(packagename!=null)
	      maskView.drawMask(pref.getInt(packagename+"_rounded_size", 27)); else
	      maskView.drawMask(pref.getInt("size_rounded_corners", 27));
	    }
	  }
	
	public final void animateCornerSize()
	{
	  // Listeners are detached before cancel so the old set's end callback does not redraw the
	  // mask during the new animation.
	  if (this.sizeAnimator != null) {
	    this.sizeAnimator.removeAllListeners();
	  }
	  if (this.sizeAnimator != null) {
	    this.sizeAnimator.cancel();
	  }
	  
	   AnimatorSet animatorSet = new AnimatorSet();
	   ValueAnimator animator;
	   if(packagename!=null){
		   
	   // Animates from cornerSize, the size last drawn, to the stored size; for example 27 to 40
	   // dp steps through the integers between them.
	   animator = ValueAnimator.ofInt(this.cornerSize,
	        pref.getInt(packagename+"_rounded_size", 27));
	   }
	   else{
		   animator = ValueAnimator.ofInt(this.cornerSize,
			        pref.getInt("size_rounded_corners", 27));
	   }
	   animator.addUpdateListener(new SizeUpdateListener(this));
	   animator.setDuration(150L);
	   animator.setInterpolator(new DecelerateInterpolator());
	   animatorSet.playTogether(animator);
	   
	   
	   animatorSet.addListener(new SizeAnimatorListener(this));
	   animatorSet.start();
	   // Kept so that the next call can cancel this animation.
	   this.sizeAnimator = animatorSet;
	 }


	public DS_RoundedCornersMaskView(Context context){
		super(context);
		// Every construction reassigns the shared static pref and et, which all instances read
		// through.
		pref= context.getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
		et=pref.edit();
	}

	public DS_RoundedCornersMaskView(Context context, AttributeSet attrs){

		super(context, attrs);
		pref= context.getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
		et=pref.edit();
	}

	public DS_RoundedCornersMaskView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		pref= context.getSharedPreferences("M_Edge", Context.MODE_PRIVATE);
		et=pref.edit();
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Bitmap.createBitmap rejects a zero width or height, so the mask is built only once the
		// view has a real size.
		if ((h > 0) && (w > 0))
		{
			drawMask(getCornerSize(getContext()));
		}

	}

	/**
	 * The cast truncates: 27 dp at density 2.75 is 74.25, which becomes 74 px.
	 */
	public static final int dpToPx(Context context, float dp)
	{
		return (int)(density(context) * dp);
	}

	public static final float density(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Fills the region between each corner and a curve whose ends lie corner px along both edges.
	 * With corner = 74, each corner covers a 74x74 px box.
	 */
	public final void drawMask(int size)
	{
		try
		{
			this.cornerSize = size;
			// Cleared first so that, if building the bitmap throws, onDraw draws nothing rather
			// than a mask of the old size.
			this.maskBitmap = null;

			Bitmap currentBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
			Canvas canvas = new Canvas(currentBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);

			float corner = dpToPx(getContext(), size);
			float width = currentBitmap.getWidth();
			float height = currentBitmap.getHeight();

			//左上角
			Path topLeft = new Path();
			topLeft.moveTo(0.0f, 0.0f);
			topLeft.lineTo(corner, 0.0f);
			// The curve runs from (corner, 0) to (0, corner), with a control point at the corner
			// itself, so it bows toward the corner. The fill is the sliver between that curve and
			// the two edges.
			topLeft.cubicTo(corner, 0.0f, 0.0f, 0.0f, 0.0f, corner);
			topLeft.lineTo(0.0f, 0.0f);
			canvas.drawPath(topLeft, paint);

			//右上角
			Path topRight = new Path();
			topRight.moveTo(width, 0.0f);
			topRight.lineTo(width, corner);
			// The same shape mirrored: down the right edge to corner, then curving back to the top
			// edge at width - corner.
			topRight.cubicTo(width, corner, width, 0.0f, width - corner, 0.0f);
			topRight.lineTo(width - corner, 0.0f);
			canvas.drawPath(topRight, paint);

			//左下角
			Path bottomLeft = new Path();
			bottomLeft.moveTo(0.0f, height);
			bottomLeft.lineTo(0.0f, height - corner);
			// The bottom-left corner: up the left edge to height - corner, then curving through
			// the corner's pull to corner px along the bottom edge.
			bottomLeft.cubicTo(0.0f, height - corner, 0.0f, height, corner, height);
			bottomLeft.lineTo(corner, height);
			canvas.drawPath(bottomLeft, paint);

			//右下角
			Path bottomRight = new Path();
			bottomRight.moveTo(width, height);
			bottomRight.lineTo(width, height - corner);
			bottomRight.cubicTo(width, height - corner, width, height, width - corner, height);
			bottomRight.lineTo(width - corner, height);
			canvas.drawPath(bottomRight, paint);

			// The bitmap is published only after all four corners are drawn; invalidate then
			// schedules onDraw.
			this.maskBitmap = currentBitmap;
			invalidate();
		}
		catch (Throwable ignored)
		{
		}
	}

}
