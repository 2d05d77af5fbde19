/*
 * A pull-to-refresh header: a LinearLayout that wraps one inflated container whose layout height
 * starts at 0 and is set from outside through setVisiableHeight as the list is dragged. setState
 * moves the header among normal, ready and refreshing. It swaps the arrow for the progress bar,
 * rotates the arrow up or down, and changes the hint text. mState holds the previous state until
 * the end of setState, so each branch can react to the transition rather than only to the target
 * state.
 */
package com.gf.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.sdk.utils.ResUtil;

/**
 * @FileName: XListViewHeader 主要用来记录listview中下拉刷新功能的UI状态
 */
public class XListViewHeader extends LinearLayout {
	/**
	 * Inflated header layout; its LayoutParams height is the visible height that setVisiableHeight
	 * writes and getVisiableHeight reads.
	 */
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * Previous state, compared inside setState before being overwritten.
	 */
	private int mState = STATE_NORMAL;

	/**
	 * Up rotates the arrow from 0 to -180 degrees about its centre, and down returns it; fillAfter
	 * keeps the final angle once the 180 ms run ends.
	 */
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	//整个动画耗时180毫秒
	private final int ROTATE_ANIM_DURATION = 180;

	private Context mContext;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;


	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * @Description: 从XML布局创建时使用的构造函数
	 */
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;

		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// Inflated with no parent, so its size comes only from lp in addView; height 0 keeps the
		// header hidden until the list is pulled.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "hrg_xlistview_header"), null);
		addView(mContainer, lp);
		// Pins the container to the bottom edge of this layout.
		setGravity(Gravity.BOTTOM);


		// Ids are resolved by name at runtime through ResUtil; the lookup searches the container,
		// since it is now a child of this view.
		mArrowImageView = findViewById(ResUtil.getId(context, "xlistview_header_arrow"));
		mHintTextView = findViewById(ResUtil.getId(context, "xlistview_header_hint_textview"));
		mProgressBar = findViewById(ResUtil.getId(context, "xlistview_header_progressbar"));


		//箭头向上旋转180度的动画
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);

		//恢复时反方向向下旋转180度的动画
		mRotateDownAnim = new RotateAnimation(-180.0f, 0 ,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	/**
	 * @Description:该函数主要用于设置UI状态，明显，这里有三个状态
	 */
	public void setState(int state) {
		//状态一致，直接返回
		if (state == mState) return;

		//如果状态是正在刷新，那么要清除动画，只显示加载的圆圈动画
		if (state == STATE_REFRESHING) {
			//清除动画，记住这里是彻底清除动画，与下面的startAnimation动画区分开
			mArrowImageView.clearAnimation();
			//隐藏箭头
			mArrowImageView.setVisibility(View.INVISIBLE);
			//显示小圆圈
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			//显示箭头
			mArrowImageView.setVisibility(View.VISIBLE);
			//隐藏小圆圈
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		//根据不同的状态，显示不同的文字提示
		switch(state){
			// Dragging past the threshold and back gives NORMAL→READY (rotate up), then
			// READY→NORMAL (rotate down). Coming from REFRESHING, the arrow was already cleared,
			// so it reappears unrotated without animating.
			case STATE_NORMAL:
				//如果刚刚状态是向上，那么开启向下的动画
				if (mState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				}
				//如果是正在刷新，那么清除动画
				if (mState == STATE_REFRESHING) {
					mArrowImageView.clearAnimation();
				}
				//下拉刷新
				mHintTextView.setText(ResUtil.getString(mContext,"hrg_xlistview_header_hint_normal"));
				break;

			// Clearing first cancels any down-rotation still running, so the up-rotation starts
			// from 0 degrees.
			case STATE_READY:
				//只有从其他状态进入时才执行向上旋转
				if (mState != STATE_READY) {
					//先清除旧动画，再开始新动画
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
					//松开刷新
					mHintTextView.setText(ResUtil.getString(mContext,"hrg_xlistview_header_hint_ready"));
				}
				break;

			// The arrow was already cleared and hidden above, so only the hint changes.
			case STATE_REFRESHING:
				//刷新中
				mHintTextView.setText(ResUtil.getString(mContext,"hrg_xlistview_header_hint_loading"));
				break;

			default:
		}

		// Stored last so the switch above could still read the old state.
		mState = state;
	}

	/**
	 * @Description: 设置下拉头部的可见高度，负值按0处理
	 */
	public void setVisiableHeight(int height) {
		// Clamps drag overshoot, e.g. -15 becomes 0. The cast holds because the container was
		// added to this LinearLayout with LinearLayout params.
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * @Description: 获取下拉头部的可见高度
	 */
	public int getVisiableHeight() {
		// Returns the height last set, not the measured height, and 0 before any pull.
		return mContainer.getLayoutParams().height;
	}

}
