/*
 * Shows the player's order history as a paged list in an XListView. Refresh clears the rows and
 * fetches page 1, pull-up fetches the next page, and each successful page is appended to
 * mDataArray, the list the adapter displays. Both actions wait one second before they run.
 * onCreate starts with a refresh, so the list stays invisible until the first successful page
 * arrives.
 */
package com.gf.sdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.gf.sdk.bean.OrderRecordBean;
import com.gf.sdk.bean.OrderRecordItemBean;
import com.gf.sdk.bean.PayRecordAdapter;
import com.gf.sdk.behavior.PurchaseBehavior;
import com.gf.sdk.callback.DataCallback;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.ToastUtil;
import com.gf.sdk.views.XListView;

import java.util.ArrayList;
import java.util.List;

public class GFPayRecordActivity extends GFBaseActivity {

	private XListView lvPayCordContent;
	private PayRecordAdapter adapter;
	private List<OrderRecordItemBean> mDataArray;
	/**
	 * The next page to fetch, counted from 1. refresh sets it to 1, and getData moves it on only
	 * after a full page.
	 */
	private int pageNum;
	
	private static final int pageSize = 20;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this,"gf_activity_pay_record"));
		
		initView();
		refresh();
	}

	private void initView() {
		ImageView mIvPaycordClose = findViewById(ResUtil.getId(
				this, "iv_paycord_close"));
		mIvPaycordClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDataArray = new ArrayList<OrderRecordItemBean>();
		adapter = new PayRecordAdapter(this, mDataArray);
		lvPayCordContent = findViewById(ResUtil.getId(this,
				"lv_paycord_content"));
		lvPayCordContent.setAdapter(adapter);
		lvPayCordContent.setVisibility(View.INVISIBLE);

		lvPayCordContent.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

	}

	private void getData() {
		PurchaseBehavior.getOrderList(pageNum, pageSize, new DataCallback() {

			@Override
			public void onResult(ErrorCode errorCode, Object data) {
				if (errorCode == ErrorCode.SUCCESS) {
					OrderRecordBean bean = (OrderRecordBean) data;
					// Comparing getCount() with pageSize picks the case. A count of 0 shows a
					// toast and changes nothing. Below 20, the rows are appended and pull-up is
					// turned off. Otherwise the rows are appended, pageNum moves on, and pull-up
					// stays on. For example, a count of 20 on page 1 leaves pageNum at 2, and a
					// later count of 7 ends paging.
					int size = bean.getCount();
					if (size == 0) {
						ToastUtil.showWithMsg("No more data!");
					} else if (size < pageSize) {
						mDataArray.addAll(bean.getRows());
						updataUI(false);
					} else {
						mDataArray.addAll(bean.getRows());
						pageNum++;
						updataUI(true);
					}
				} else {
					SnackbarUtil.showErrorCode(GFPayRecordActivity.this, errorCode);
				}
			}

		});
	}

	private void updataUI(boolean isNeedLoadMore) {
		lvPayCordContent.setVisibility(View.VISIBLE);
		lvPayCordContent.setPullLoadEnable(isNeedLoadMore);
		adapter.notifyDataSetChanged();
	}

	// refresh
	public void refresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mDataArray.clear();
				adapter.notifyDataSetChanged();
				pageNum = 1;
				getData();
				// Collapses both the header and the footer and sets the header's time text as soon
				// as the request has been sent.
				onLoad();
			}
		}, 1000);
	}

	// load more
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				getData();
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		lvPayCordContent.stopRefresh();
		lvPayCordContent.stopLoadMore();
		lvPayCordContent.setRefreshTime(ResUtil.getString(
				GFPayRecordActivity.this, "hrg_xlistview_header_right_now"));
	}
}
