/*
 * Reveals or hides the layout's children through a circular clip whose radius is animated. show
 * and hide each store a circle center, cancel any earlier animator after detaching its listeners,
 * and build a ValueAnimator that runs from the current clipRadius either to the farthest-corner
 * distance or to zero. Neither method starts the animator it returns, so the caller must call
 * start(). On each frame a radius updater calls setClipRadius, which invalidates the view, and
 * drawChild then clips every child to the circle at centerX, centerY. The start and end listeners
 * set expanded, forward the events to the caller's listener, and switch the layer type between
 * software and hardware.
 */
package com.garvolor.edgemask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public final class DS_RippleLayout extends RelativeLayout {

    /**
     * Most recent animator built by show or hide, kept so that the next call can detach its
     * listeners and cancel it.
     */
    private Animator animator;
    /**
     * Set to true when a show animation starts and to false when a hide animation starts; the
     * constructors read it to pick the initial radius.
     */
    public boolean expanded =true;
    
    private final Paint paint;
    private final Path clipPath;
    /**
     * Radius in pixels that drawChild clips to: 0 hides every child, and maxRadius of the center
     * shows them all.
     */
    private float clipRadius;
    /**
     * Circle center in view pixels; both coordinates stay 0 until show or hide sets them.
     */
    private int centerY;
    private int centerX;

    /**
     * Bits of defaultsMask select which arguments fall back to their defaults.
     */
    public static Animator show(DS_RippleLayout view, int centerX, int centerY, long duration, long delay, Animator.AnimatorListener listener, int defaultsMask, Object marker)
    {
      if ((defaultsMask & 0x1) != 0) {
        // The default X is the right edge, so with both center defaults the circle is centered on
        // the top-right corner.
        centerX = view.getMeasuredWidth();
      }
      if ((defaultsMask & 0x2) != 0) {
        centerY = 0;
      }
      if ((defaultsMask & 0x4) != 0) {
        // The default duration is 400 ms.
        duration = 400L;
      }
      if ((defaultsMask & 0x8) != 0) {
        delay = 0L;
      }
      if ((defaultsMask & 0x10) != 0) {
        listener = null;
      }
      return view.show(centerX, centerY, duration, delay, listener);
    }


    /**
     * 显示动画
     *
     * @param centerX  动画中心点 X坐标
     * @param centerY  动画中心点 Y坐标
     * @param duration  动画执行时长
     * @param delay  动画执行延迟时长
     * @param listener  动画事件监听器
     * @return 动画执行体
     */
    public final Animator show(int centerX, int centerY, long duration, long delay, Animator.AnimatorListener listener)
    {
      this.centerX = centerX;
      this.centerY = centerY;
      // This is the distance to the farthest corner, the smallest radius whose circle covers the
      // whole view from this center.
      float endRadius = maxRadius(centerX, centerY);
      // Listeners are removed before cancel because cancel notifies onAnimationEnd. Otherwise the
      // old listener would pass an end event to its caller and switch the layer type while the new
      // animation runs.
      if (animator != null) {
        animator.removeAllListeners();
      }
      if (animator != null) {
        animator.cancel();
      }
      animator = null;
      ValueAnimator.AnimatorUpdateListener l = new ShowRadiusUpdater(this, delay, duration, listener);
      // Starting from the current radius lets a show that interrupts a hide continue from the
      // circle's present size instead of jumping.
      ValueAnimator animator = ValueAnimator.ofFloat(clipRadius, endRadius);
      animator.addUpdateListener(l);
      animator.setStartDelay(delay);
      animator.setDuration(duration);
      animator.setInterpolator(new DecelerateInterpolator());
      animator.addListener(new ShowAnimatorListener(this, delay, duration, listener));
      // The animator is returned without being started.
      this.animator = animator;return this.animator;
    }




    /**
     * Each constructor does the same setup: an anti-aliased layer paint, an empty clip path, an
     * initial radius chosen by expanded, and a software layer.
     */
    public DS_RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.clipPath = new Path();
        setLayerPaint(this.paint);
        setClipRadius(this.expanded ? maxRadius(this.centerX, this.centerY) : 0f);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public DS_RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.clipPath = new Path();
        setLayerPaint(this.paint);
        setClipRadius(this.expanded ? maxRadius(this.centerX, this.centerY) : 0f);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    
    


   
    public DS_RippleLayout(Context context){

    	super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.clipPath = new Path();
        setLayerPaint(this.paint);
        setClipRadius(this.expanded ? maxRadius(this.centerX, this.centerY) : 0f);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }
    
/**
 * Applies each animated Float value to the layout as the clip radius through setClipRadius, which
 * triggers a redraw.
 */
static final class HideRadiusUpdater implements ValueAnimator.AnimatorUpdateListener{
    
    private final DS_RippleLayout ripple;

    HideRadiusUpdater(DS_RippleLayout ripple,long delay, long duration, Animator.AnimatorListener listener)
    {
        this.ripple = ripple;
    }

    public final void onAnimationUpdate(ValueAnimator animation)
    {
    	
      // Any exception from reading or casting the value is swallowed, so the radius keeps its
      // previous value for that frame.
      try {
      
       Object value = animation.getAnimatedValue();
        if (value != null) {
          ripple.setClipRadius(((Float)value).floatValue());
          return;
        }
      } catch (Exception ignored) {
      
      }
    }
  }
  
/**
 * Marks the layout collapsed at start and forwards start and end to the caller's listener. It uses
 * a software layer while the clip animates and a hardware layer once it ends.
 */
public static final class HideAnimatorListener extends AnimatorListenerAdapter{
   
    private final Animator.AnimatorListener delegate;
    private final DS_RippleLayout ripple;

    HideAnimatorListener(DS_RippleLayout ripple, long delay, long duration, Animator.AnimatorListener listener)
    {
        super();
        this.ripple = ripple;
        delegate = listener;
    }

    public void onAnimationStart(Animator animation)
    {
        super.onAnimationStart(animation);
        ripple.expanded = false;
        if (delegate != null) {
            delegate.onAnimationStart(animation);
        }
        ripple.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        if (delegate != null) {
            delegate.onAnimationEnd(animation);
        }
        ripple.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // invalidate redraws the children with the final radius on the new layer.
        ripple.invalidate();
    }
}

    /**
     * 隐藏动画
     *
     * @param centerX  动画中心点 X坐标
     * @param centerY  动画中心点 Y坐标
     * @param duration  动画执行时长
     * @param delay  动画执行延迟时长
     * @param listener  动画事件监听器
     * @return 动画执行体
     */
    public final Animator hide(int centerX, int centerY, long duration, long delay, Animator.AnimatorListener listener)
    {
      // When the center moves, the radius is reset to cover the whole view from the new center, so
      // the shrink starts fully open. With the same center, the shrink continues from the current
      // radius.
      if ((centerX != this.centerX) || (centerY != this.centerY))
      {
        this.centerX = centerX;
        this.centerY = centerY;
        setClipRadius(maxRadius(centerX, centerY));
      }
      if (animator != null) {
        animator.removeAllListeners();
      }
      if (animator != null) {
        animator.cancel();
      }
      animator = null;
      ValueAnimator.AnimatorUpdateListener l = new HideRadiusUpdater(this, delay, duration, listener);
      // The radius animates down to 0.
      ValueAnimator animator = ValueAnimator.ofFloat(clipRadius, 0f);
      animator.addUpdateListener(l);
      animator.setStartDelay(delay);
      animator.setDuration(duration);
      animator.setInterpolator(new DecelerateInterpolator());
      animator.addListener(new HideAnimatorListener(this, delay, duration, listener));
      this.animator = animator;return this.animator;
    }

    /**
     * Bits of defaultsMask select which arguments fall back to their defaults.
     */
    public static Animator hide(DS_RippleLayout view, int centerX, int centerY, long duration, long delay, Animator.AnimatorListener listener, int defaultsMask, Object marker)
    {
      if ((defaultsMask & 0x1) != 0) {
        centerX = view.getMeasuredWidth();
      }
      if ((defaultsMask & 0x2) != 0) {
        centerY = 0;
      }
      if ((defaultsMask & 0x4) != 0) {
        duration = 400L;
      }
      if ((defaultsMask & 0x8) != 0) {
        delay = 0L;
      }
      if ((defaultsMask & 0x10) != 0) {
        listener = null;
      }
      return view.hide(centerX, centerY, duration, delay, listener);
    }

   /**
    * Worked example: for a 1080x1920 view with center (1080, 0), max_x = 1080 and max_y = 1920, so
    * the radius is sqrt(1080*1080 + 1920*1920), about 2202.9.
    */
   private final float maxRadius(int x, int y)
    {
      int max_x = Math.max(x, getMeasuredWidth() - x);
      int max_y = Math.max(y, getMeasuredHeight() - y);
      return (float)Math.sqrt(max_x * max_x + max_y * max_y);
    }



   /**
    * Behaves like HideRadiusUpdater: each frame's Float value becomes the clip radius.
    */
   final static class ShowRadiusUpdater implements ValueAnimator.AnimatorUpdateListener{
      
	    private final DS_RippleLayout ripple;

	    ShowRadiusUpdater(DS_RippleLayout ripple, long delay, long duration, Animator.AnimatorListener listener)
	    {
	        this.ripple = ripple;
	    }

	    public final void onAnimationUpdate(ValueAnimator animator)
	    {
	    	
	      try {
	      
	       Object value = animator.getAnimatedValue();
	        if (value != null) {
	          ripple.setClipRadius(((Float)value).floatValue());
	          return;
	        }
	      } catch (Exception ignored) {
	      
	      }
	    }
	

}


   


/**
 * Mirrors HideAnimatorListener, except that it marks the layout expanded when the animation
 * starts.
 */
public static final class ShowAnimatorListener extends AnimatorListenerAdapter{


    private final DS_RippleLayout ripple;
    private final Animator.AnimatorListener delegate;

    ShowAnimatorListener(DS_RippleLayout ripple,long delay, long duration, Animator.AnimatorListener listener)
    {
        super();
        this.ripple = ripple;
        delegate = listener;
    }

    public void onAnimationStart(Animator animator)
    {
        super.onAnimationStart(animator);
        ripple.expanded = true;
        if (delegate != null) {
            delegate.onAnimationStart(animator);
        }
        ripple.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        if (delegate != null) {
            delegate.onAnimationEnd(animator);
        }
        ripple.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ripple.invalidate();
    }
}



	/**
	 * Can also be called directly to set the radius without animating; invalidate makes drawChild
	 * use the new value on the next frame.
	 */
	public final void setClipRadius(float radius)
	{
	    clipRadius = radius;
	    invalidate();
	}






	/**
	 * Runs once per child on every draw and rebuilds the circle from the current center and
	 * radius, so all children are clipped to the same circle.
	 */
	public boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
	  clipPath.reset();
	  clipPath.addCircle(centerX, centerY, clipRadius, Path.Direction.CW);
	  // save and restore scope the clip to this child, so clips do not pile up across children.
	  canvas.save();
	  canvas.clipPath(clipPath);
	  boolean drawn = super.drawChild(canvas, child, drawingTime);
	  canvas.restore();
	  return drawn;
	}


}
