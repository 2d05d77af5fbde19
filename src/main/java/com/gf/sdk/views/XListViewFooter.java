/*
 * Footer row for a pull-up list. It inflates a layout looked up by name through ResUtil and keeps
 * references to its content container, a progress view and a hint text. It switches between
 * showing a hint and a spinner. initView runs from both constructors and must finish before any
 * other method, because every other method dereferences the views it finds. setState, normal and
 * loading choose what is visible, while hide, show and the bottom margin resize the content
 * container.
 */
package com.gf.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.sdk.utils.ResUtil;

public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	
	private Context mContext;
	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	
	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Hides both views first and then shows one. STATE_READY shows the ready hint text and
	 * STATE_LOADING shows the progress view. Any other value, including STATE_NORMAL or an unknown
	 * int, shows the normal hint text.
	 */
	public void setState(int state) {
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(ResUtil.getString(mContext, "gf_xlistview_footer_hint_ready"));
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(ResUtil.getString(mContext, "gf_xlistview_footer_hint_normal"));
		}
	}
	
	/**
	 * Negative heights are ignored, so the margin keeps its last value. The cast uses
	 * LinearLayout's LayoutParams, so the content view's parent must be a LinearLayout.
	 */
	public void setBottomMargin(int height) {
		if (height < 0) return ;
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	public void normal() {
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Collapses the content to zero height instead of changing its visibility, and show restores
	 * WRAP_CONTENT sizing.
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	
	public void show() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
	
	private void initView(Context context) {
		mContext = context;
		// Inflated with a null parent, so the layout root's own params are not applied and are
		// replaced below, after addView.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(context, "gf_xlistview_footer"), null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(ResUtil.getId(context, "xlistview_footer_content"));
		mProgressBar = moreView.findViewById(ResUtil.getId(context, "xlistview_footer_progressbar"));
		mHintView = moreView.findViewById(ResUtil.getId(context, "xlistview_footer_hint_textview"));
	}
}
