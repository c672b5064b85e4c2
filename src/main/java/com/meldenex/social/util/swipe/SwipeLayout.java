/*
 * Single-child container that recognizes a mostly horizontal drag in one configured direction and
 * reports it to an OnSwipedListener. onInterceptTouchEvent takes over a gesture once the finger
 * has moved past the touch slop in the chosen direction, with vertical movement less than half the
 * horizontal. onTouchEvent then fires the listener when the drag passes swipeThreshold. Both
 * methods share downX, downY, activePointerId and swiping, and both return false when the layout
 * is disabled, when the child can scroll horizontally, or when the touch lands in an excluded
 * view.
 */
package com.meldenex.social.util.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends ViewGroup {
	public static final String LEFT_DIRECTION = "left";
	public static final String RIGHT_DIRECTION = "right";
	public static final float MAX_SWIPE_FRACTION = 0.2f;
	public static final int MAX_SWIPE_DP = 40;
	public static final int INVALID_POINTER_ID = -1;
	/**
	 * Start point of the tracked pointer, in this view's coordinates; downX moves when the tracked
	 * finger changes, but downY does not.
	 */
	public float downX;
	public float downY;
	public final List<View> excludedViews = new ArrayList<>();
	public boolean swiping;
	/**
	 * A value of -1 means not yet computed; ensureChildAndThreshold fills it in once the parent
	 * has a width.
	 */
	public float swipeThreshold = -1f;
	/**
	 * Distance in pixels a finger must move before a drag counts, taken from ViewConfiguration.
	 */
	public int touchSlop;
	public int activePointerId = INVALID_POINTER_ID;
	public OnSwipedListener swipedListener;
	public View contentView;
	public Direction direction = Direction.LEFT;
    public enum Direction { LEFT, RIGHT }

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initTouchSlop();
	}

	public void addExcludedView(View view) {
		if (view != null) {
			this.excludedViews.add(view);
		}
	}

	/**
	 * Positive when the finger moves the way the direction expects: with downX 100 and currentX
	 * 160, LEFT gives 60 and RIGHT gives -60, so a drag the wrong way yields a negative value and
	 * is not treated as a swipe.
	 */
	public final float getDirectionalDelta(float currentX) {
	    switch (direction) {
	        case RIGHT:
	            return downX - currentX;
	        case LEFT:
	        default:
	            return currentX - downX;
	    }
	}
	public boolean canChildScroll() {
		try {
			if (getChildCount() < 1) {
				return false;
			}
			// Any horizontal scroll room in the content, in either direction, turns the swipe off
			// for that event; any exception is treated as not scrollable.
			return
					ViewCompat.canScrollHorizontally(this.contentView, -1)
					|| ViewCompat.canScrollHorizontally(this.contentView, 1);
		} catch (Exception ignored) {
		}
		return false;
	}

	public void clearExcludedViews() {
		this.excludedViews.clear();
	}

	public final void ensureChildAndThreshold() {
		if (this.contentView == null) {
			// Caches the first child once; more than one child is rejected except in the layout
			// editor.
			if (getChildCount() > 1 && !isInEditMode()) {
				throw new IllegalStateException("SwipeLayout can host only one direct child");
			}
			this.contentView = getChildAt(0);
		}
		if (this.swipeThreshold == -1.0f
		        && getParent() != null
		        && ((View) getParent()).getWidth() > 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int parentWidth = ((View) getParent()).getWidth();
			// Computed once the parent is laid out: a 1080 px parent at density 3 gives min(216,
			// 120) = 120 px, and a 500 px parent gives min(100, 120) = 100; the cast drops any
			// fraction.
			this.swipeThreshold = (int) Math.min(parentWidth * MAX_SWIPE_FRACTION,
					metrics.density * MAX_SWIPE_DP);
		}
	}

	public final void initTouchSlop() {
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The layout draws nothing of its own, so the framework can skip its onDraw.
		setWillNotDraw(true);
	}

	public final boolean isTouchInExcludedView(MotionEvent event) {
		// Raw event coordinates are tested against each excluded view's global visible rectangle,
		// and the Rect is reused across views.
		Rect rect = new Rect();
		for (View view : this.excludedViews) {
			view.getGlobalVisibleRect(rect);
			if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * downY is left unchanged here, so vertical movement is still measured from the first touch.
	 */
	public final void handlePointerUp(MotionEvent event) {
		int actionIndex = MotionEventCompat.getActionIndex(event);
		if (MotionEventCompat.getPointerId(event, actionIndex) == this.activePointerId) {
			// When the active finger lifts, tracking moves to the other of the first two pointers,
			// and horizontal deltas are measured from where that finger is now.
			int newIndex = actionIndex == 0 ? 1 : 0;
			this.activePointerId = MotionEventCompat.getPointerId(event, newIndex);
			this.downX = MotionEventCompat.getX(event, newIndex);
		}
	}

	public void removeExcludedView(View view) {
		this.excludedViews.remove(view);
	}

	public final void notifySwiped(float startY, float endY) {
		// With no listener set, a completed swipe is dropped silently.
		if (this.swipedListener != null) {
			this.swipedListener.onSwiped(startY, endY);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Runs on every intercepted event so the child and threshold are ready before onTouchEvent
		// needs them.
		ensureChildAndThreshold();
		int action = MotionEventCompat.getActionMasked(event);
		if (!isEnabled() || canChildScroll() || isTouchInExcludedView(event)) {
			return false;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture resets tracking to the first pointer and clears any earlier swipe
				// decision.
				downX = event.getX();
				downY = event.getY();
				activePointerId = MotionEventCompat.getPointerId(event, 0);
				swiping = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (activePointerId == INVALID_POINTER_ID) {
					return false;
				}
				int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
				if (pointerIndex < 0) {
					return false;
				}
				float currentX = MotionEventCompat.getX(event, pointerIndex);
				float currentY = MotionEventCompat.getY(event, pointerIndex);
				float deltaX = getDirectionalDelta(currentX);
				float deltaY = Math.abs(currentY - this.downY);
				// Example with touchSlop 24: deltaX 40 and deltaY 15 give 30 < 40, so the gesture
				// is taken; deltaY 25 gives 50, and the child keeps the gesture.
				if (deltaX > this.touchSlop && (deltaY * 2) < deltaX) {
					swiping = true;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				swiping = false;
				activePointerId = INVALID_POINTER_ID;
				break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent and sends ACTION_CANCEL to
		// the child.
		return swiping;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() == 0) {
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		View child = getChildAt(0);
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		// The child fills the area inside the padding: a width of 1080 with 16 px padding on each
		// side gives left 16 and right 1064.
		int childRight = childLeft + (width - getPaddingLeft() - getPaddingRight());
		int childBottom = childTop + (height - getPaddingTop() - getPaddingBottom());
		try {
			child.layout(childLeft, childTop, childRight, childBottom);
		} catch (Throwable t) {
			t.printStackTrace();
			android.util.Log.e("AndroidRuntime", "", t);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The child count is checked here as well, because measuring runs before any touch caches
		// the child.
		if (getChildCount() > 1 && !isInEditMode()) {
			throw new IllegalStateException("SwipeLayout can host only one direct child");
		}
		if (getChildCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// When either axis is unspecified, the child is measured with the incoming specs and its
		// measured size is used for each unspecified axis.
		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
			measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
			int width = widthMode == MeasureSpec.UNSPECIFIED
					? View.resolveSizeAndState(getChildAt(0).getMeasuredWidth(), widthMeasureSpec, 0)
					: widthMeasureSpec;
			int height = heightMode == MeasureSpec.UNSPECIFIED
					? View.resolveSizeAndState(getChildAt(0).getMeasuredHeight(), heightMeasureSpec, 0)
					: heightMeasureSpec;
			setMeasuredDimension(width, height);
		} else {
			// Otherwise this view takes its size from the specs and the child is forced to exactly
			// the padded area: 1080 by 1920 with no padding makes the child exactly 1080 by 1920.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
			getChildAt(0).measure(
					MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		// These are the same checks as in interception, and they run on every event, so a gesture
		// can be dropped partway through once one of them starts to hold.
		if (!isEnabled() || canChildScroll() || isTouchInExcludedView(event)) {
			return false;
		}
		int pointerIndex;
		float currentX;
		float currentY;
		float deltaX;
		float deltaY;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				activePointerId = MotionEventCompat.getPointerId(event, 0);
				swiping = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (activePointerId == INVALID_POINTER_ID) {
					return false;
				}
				pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
				if (pointerIndex < 0) {
					return false;
				}
				currentX = MotionEventCompat.getX(event, pointerIndex);
				currentY = MotionEventCompat.getY(event, pointerIndex);
				deltaX = getDirectionalDelta(currentX);
				deltaY = Math.abs(currentY - downY);
				// Unlike interception, the slop check alone starts swiping here; the vertical
				// limit is applied only when deciding whether to fire.
				if (!swiping && deltaX > touchSlop) {
					swiping = true;
				}
				// Example with threshold 120: downX 10, currentX 150 and deltaY 30 give deltaX 140
				// > 120 and 60 < 140, so the listener fires.
				if (swiping && deltaX > swipeThreshold && (deltaY * 2f) < deltaX) {
					notifySwiped(downY, currentY);
					swiping = false;
					// Clearing the pointer makes the remaining moves return early, so the listener
					// doesn't fire again until a new finger touches down.
					activePointerId = INVALID_POINTER_ID;
				}
				return false;
			case MotionEventCompat.ACTION_POINTER_DOWN:
				// The newest finger becomes the tracked one, and horizontal deltas are measured
				// from where it touched down.
				pointerIndex = MotionEventCompat.getActionIndex(event);
				activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
				downX = MotionEventCompat.getX(event, pointerIndex);
				return false;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(event);
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				swiping = false;
				activePointerId = INVALID_POINTER_ID;
				return false;
		}
		return false;
	}

	public void setDirection(Direction direction) {
	    // Takes effect on the next delta computation; a null value makes getDirectionalDelta
	    // throw, because switching on a null enum raises NullPointerException.
	    this.direction = direction;
	}
	
	public void setOnSwipedListener(OnSwipedListener listener) {
		this.swipedListener = listener;
	}

	public interface OnSwipedListener {
		/**
		 * Receives the Y where tracking began and the Y at the moment the threshold was passed.
		 */
		void onSwiped(float downY, float currentY);
	}
}
