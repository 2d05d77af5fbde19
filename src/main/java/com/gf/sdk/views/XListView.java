/*
 * Extends ListView with pull-down refresh and pull-up load-more, driven by raw touch movement.
 * While the list is at its top, a downward drag grows the header's visible height. At its end,
 * when load-more is enabled, an upward drag grows the footer's bottom margin. A release past a
 * threshold enters refreshing or loading and calls the listener, then a Scroller springs the
 * stretched part back, with computeScroll applying each step. The refreshing and loading flags
 * block a second trigger until the owner calls stopRefresh or stopLoadMore.
 */
package com.gf.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.gf.sdk.utils.ResUtil;

/**
 * ListView with pull down to refresh (XListViewHeader) and pull up to load more (XListViewFooter).
 * The listener is told when the user releases a pull far enough; the owner calls stopRefresh or
 * stopLoadMore when its data has arrived.
 */
public class XListView extends ListView {

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	// 上拉超过该距离(px)松开时加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// 手指移动距离与头部/底部拉伸距离之比
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * A value of -1 means no previous position. It is set on release so the next gesture starts
	 * fresh, and onTouchEvent seeds it from the first event if no ACTION_DOWN was seen.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells which view the running Scroller drives, SCROLL_BACK_HEADER or SCROLL_BACK_FOOTER,
	 * because computeScroll serves both.
	 */
	private int mScrollBack;

	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderTimeView;
	// 头部内容的高度，拉过它松开即刷新
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = mHeaderView.findViewById(ResUtil.getId(context, "xlistview_header_content"));
		mHeaderTimeView = mHeaderView.findViewById(ResUtil.getId(context, "xlistview_header_time"));
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);
		addFooterView(mFooterView);

		// The header content keeps its own height inside the collapsed header, so it can be read
		// once the first layout is done.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Until this runs, the threshold is 0, so any pull counts as far enough. The
				// listener removes itself, so the height is read only once.
				mHeaderViewHeight = mHeaderViewContent.getHeight();
				mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		// 默认不能上拉加载，底部隐藏
		setPullLoadEnable(false);
	}

	/**
	 * 是否允许上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also clears a pending load, so the footer starts again in its normal state.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 设置头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// The header shows READY only once it is pulled past its content height. During a refresh,
		// its REFRESHING state is left untouched.
		if (!mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// 保持列表停在顶部
		setSelection(0);
	}

	/**
	 * Springs the header back: to its full height while a refresh runs, else to 0.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部未完全拉出时保持不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// For example, during a refresh with the header at 150 px and content 100 px, it scrolls
		// by -50 to rest at 100. When not refreshing, it scrolls all the way to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The bottom margin is the pull-up stretch. Past PULL_LOAD_MORE_DELTA (50 px), the footer
		// shows ready.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The stretch is the finger movement divided by OFFSET_RADIO, so a 90 px drag adds
				// 50 px. The header case wins whenever the first row is visible and the header is
				// already out or the finger moves down.
				if (getFirstVisiblePosition() == 0
						&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
					// 列表在顶部，下拉拉出头部
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
						&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
					// 列表在底部，上拉拉出底部
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 松开或取消
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					// Starting the refresh before resetHeaderHeight makes the header rest at its
					// content height instead of collapsing to 0.
					if (!mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == getCount() - 1) {
					if (mEnablePullLoad && !mPullLoading
							&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
			default:
				break;
		}
		// Every event also reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			// Requests another frame, so computeScroll is called again until computeScrollOffset
			// returns false.
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 下拉刷新和上拉加载的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
