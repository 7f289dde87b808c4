package co.syrolor.bic_himeel.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Scroller;

import co.syrolor.bic_himeel.R;

/**
 * Pages side by side, each the given width, shown one at a time. menuScroll slides to a page; a
 * swipe of a quarter page or more slides to the next or previous one and sets the page dots and the
 * arrows (light on an edge page, bold otherwise), as InstrutionActivity's arrows do.
 */
public class SlidingViewUtil extends ViewGroup {

	private final int width;
	private final ImageView[] dots;
	private final Button leftBtn;
	private final Button rightBtn;
	private final Scroller scroller;
	private final int touchSlop;

	private int mCurPage = 0;
	private float downX;
	private float lastX;
	private boolean dragging = false;

	public SlidingViewUtil(Context context, int width, ImageView dot1, ImageView dot2, ImageView dot3, Button leftBtn, Button rightBtn) {
		super(context);
		this.width = width;
		this.dots = new ImageView[] { dot1, dot2, dot3 };
		this.leftBtn = leftBtn;
		this.rightBtn = rightBtn;
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The page shown (or being slid to), from 0. */
	public int getMCurPage() {
		return mCurPage;
	}

	/** Slides to the page. */
	public void menuScroll(int page) {
		mCurPage = page;
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		int dx = page * width - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) / 2 + 100);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	/** Takes the touch from the pages once it moves sideways. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = Math.abs(ev.getX() - downX) > touchSlop;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * width)), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int page = mCurPage;
			float moved = downX - ev.getX();
			if (moved > width / 4 && page < getChildCount() - 1) {
				page++;
			} else if (moved < -width / 4 && page > 0) {
				page--;
			}
			menuScroll(page);
			showPage(page);
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** The page's dot active, the others not; an arrow light on the edge page it cannot pass. */
	private void showPage(int page) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == page ? R.drawable.page_active : R.drawable.page_noactive);
		}
		leftBtn.setBackgroundResource(page == 0 ? R.drawable.light_l : R.drawable.bold_l);
		rightBtn.setBackgroundResource(page == getChildCount() - 1 ? R.drawable.light_r : R.drawable.bold_r);
	}
}
