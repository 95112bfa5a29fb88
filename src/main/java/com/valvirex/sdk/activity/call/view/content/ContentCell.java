/*
 * Shows one shared-content stream in a hand-laid-out ViewGroup that stacks a black background, a
 * ContentGLTextureView, a CellRectView border and a loading overlay with a spinning image;
 * children added later draw on top. onLayout places each child itself and caches the cell's
 * bounds, so layoutSelf can run it again without a pass from the parent. Touches go to a
 * GestureDetector, whose SurfaceGestureListener passes taps, scrolls and flings to
 * OnContentCellEventListener together with this cell. switchToLoadingState raises the overlay and
 * starts the spinner; switchToDisplayState restarts the GL view and hides the overlay.
 */
package com.valvirex.sdk.activity.call.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvirex.sdk.activity.call.view.svc.CellRectView;
import com.valvirex.sdk.base.widget.CachedLayoutPosition;

public class ContentCell extends ViewGroup {
	/**
	 * The last bounds this cell got from its parent, in parent coordinates, or null before the
	 * first layout.
	 */
	private CachedLayoutPosition position = null;
	private ImageView mDisplayBg;
	private ImageView mLoadingBg;
	private ImageView mLoadingImage;
	private ContentGLTextureView contentGLView;

	private Animation operatingAnim;
	private CellRectView rectView;
	private GestureDetector mGestureDetector;
	/**
	 * Created when the field is set up, before the constructor body runs initGesture, so the
	 * detector always gets a non-null listener.
	 */
	private SurfaceGestureListener mGestureListener = new SurfaceGestureListener();
	/**
	 * Raw screen position of the last point seen, set on down and on each scroll and reset to 0 on
	 * up or cancel; scroll deltas are measured from it.
	 */
	private int mLastDragX;
	private int mLastDragY;

	protected OnContentCellEventListener mContentCellEventListener = null;

	/**
	 * This flag and mDraged are only stored and returned here; this class does not act on them.
	 */
	private boolean fullScreen = false;
	private boolean mDraged = false;

	public ContentCell(Context context) {
		super(context);
		initView(context);
	}

	public ContentCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ContentCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Sets the listener and then builds the child views.
	 */
	public ContentCell(Context context, OnContentCellEventListener callback) {
		super(context);
		setCellEventListener(callback);
		initView(context);
	}

	public void setCellEventListener(OnContentCellEventListener listener) {
		this.mContentCellEventListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Records the start point in screen coordinates, so the first scroll delta is
				// measured from where the finger went down.
				mLastDragX = (int) ev.getRawX();
				mLastDragY = (int) ev.getRawY();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				mLastDragX = 0;
				mLastDragY = 0;
				break;
			}
		}
		// Always returns true, which keeps the down event and so makes sure later moves and the up
		// event reach this cell and its detector.
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	private void initGesture() {
		mGestureDetector = new GestureDetector(getContext(), mGestureListener);
		// Long press is turned on, but SurfaceGestureListener does not handle it.
		mGestureDetector.setIsLongpressEnabled(true);
		// Registers the same listener for double-tap callbacks, which is how onSingleTapConfirmed
		// reaches it.
		mGestureDetector.setOnDoubleTapListener(mGestureListener);
	}

	private void initView(Context context) {
		mDisplayBg = new ImageView(context);
		mDisplayBg.setBackgroundColor(context.getResources().getColor(ResourceUtils.getResColorID("black")));
		// The RelativeLayout params are only stored; onLayout places every child itself and does
		// not read them.
		addView(mDisplayBg, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		contentGLView = new ContentGLTextureView(context);
		addView(contentGLView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rectView = new CellRectView(context);
		addView(rectView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mLoadingBg = new ImageView(context);
		mLoadingBg.setImageResource(ResourceUtils.getResDrawableID("bg_cell_state_big"));
		addView(mLoadingBg, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mLoadingImage = new ImageView(context);
		mLoadingImage.setImageResource(ResourceUtils.getResDrawableID("ic_cell_state_loading_small"));
		// The spinner wraps its image; onLayout measures it and centres it.
		addView(mLoadingImage, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		operatingAnim = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResAnimID("rotate"));
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation at an even speed, with no easing at the start
		// or end of each turn.
		operatingAnim.setInterpolator(lin);

		initGesture();
	}

	public View getVideoView() {
		return contentGLView;
	}

	public boolean isDraged() {
		return mDraged;
	}

	public void setDraged(boolean draged) {
		mDraged = draged;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void switchToLoadingState() {
		mLoadingBg.setVisibility(View.VISIBLE);
		// bringToFront moves the overlay above the GL view and border, which were added earlier
		// and would otherwise cover it.
		mLoadingBg.bringToFront();
		mLoadingImage.setVisibility(View.VISIBLE);
		mLoadingImage.bringToFront();
		mLoadingImage.startAnimation(operatingAnim);
	}

	public void switchToDisplayState() {
		// Resumes and starts the GL view before the overlay is hidden.
		onResume();
		mLoadingImage.clearAnimation();
		mLoadingImage.setVisibility(View.GONE);
		mLoadingBg.setVisibility(View.GONE);
	}

	public void onPause() {
		contentGLView.pause();
	}

	public void onResume() {
		contentGLView.resume();
		contentGLView.start();
	}

	/**
	 * Stops the GL view, the same as stopGLView does.
	 */
	public void onDestory() {
		contentGLView.stop();
	}

	public void stopGLView() {
		contentGLView.stop();
	}

	public void startGLView() {
		contentGLView.start();
	}

	/**
	 * Passes the frame and its bitmap region table straight to the GL view for drawing.
	 */
	public void uploadBitmap(ContentFrame frame, Bitmap[][] regionTable) {
		contentGLView.uploadBitmap(frame, regionTable);
	}

	/**
	 * layout registered view, it will not ask layout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed in this cell's own coordinate space, so each one spans from 0 to the
		// width r - l and the height b - t.
		if (mDisplayBg != null)
			mDisplayBg.layout(0, 0, r - l, b - t);

		if (position == null) {
			position = new CachedLayoutPosition(l, t, r, b);
		} else {
			position.setVals(l, t, r, b);
		}

		rectView.layout(0, 0, r - l, b - t);
		int borderWidth = rectView.getBorderWidth();
		if (contentGLView != null) {
			// Insets the GL view by the border width so the border stays visible; a 400x300 cell
			// with a border of 4 puts it at (4,4)-(396,296).
			contentGLView.layout(borderWidth, borderWidth, r - l - borderWidth, b -
					t - borderWidth);
		}

		// The loading background covers the cell; the spinner keeps its own size, centred.
		mLoadingBg.layout(0, 0, r - l, b - t);
		mLoadingImage.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.AT_MOST));
		int sw = mLoadingImage.getMeasuredWidth();
		int sh = mLoadingImage.getMeasuredHeight();
		// A 400x300 cell with a 48x48 spinner gives (176,126)-(224,174), which is centred.
		mLoadingImage.layout((r - l - sw) / 2, (b - t - sh) / 2, (r - l + sw) / 2, (b - t + sh) / 2);
	}

	/**
	 * Uses the cached bounds to place the children again without asking the parent; before the
	 * first layout nothing is cached, so a normal layout is requested.
	 */
	protected void layoutSelf() {
		if (position != null) {
			onLayout(true, position.getL(), position.getT(), position.getR(), position.getB());
			invalidate();
		} else {
			requestLayout();
		}
	}

	public View getCellLayout() {
		return this;
	}

	public int getViewId() {
		// Always -1.
		return -1;
	}

	public interface OnContentCellEventListener {

		boolean onSingleTapConfirmed(MotionEvent event, ContentCell cell);

		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, ContentCell cell);

		/**
		 * Unlike the other two callbacks, no cell is passed with a fling.
		 */
		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

	}

	public class SurfaceGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		                        float distanceY) {
			// The delta is the finger's movement since the last recorded point, e.g. 100 to 130
			// gives 30, while the detector's distanceX would give -30.
			float scrollX = e2.getRawX() - mLastDragX;
			float scrollY = e2.getRawY() - mLastDragY;
			boolean result = false;
			if (mContentCellEventListener != null) {
				result = mContentCellEventListener.onScroll(e1, e2, scrollX, scrollY,
						ContentCell.this);
			}
			// Moving the reference point after each callback makes every delta step-by-step and
			// not the total since the finger went down.
			mLastDragX = (int) e2.getRawX();
			mLastDragY = (int) e2.getRawY();
			return result;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean result = false;
			if (mContentCellEventListener != null) {
				result = mContentCellEventListener.onSingleTapConfirmed(e, ContentCell.this);
			}
			return result;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		                       float velocityY) {
			if (mContentCellEventListener != null) {
				mContentCellEventListener.onFling(e1, e2, velocityX, velocityY);
			}
			// The listener's return value is ignored; the result comes from the base class.
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}
}
