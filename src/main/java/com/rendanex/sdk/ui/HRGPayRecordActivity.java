package com.rendanex.sdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.rendanex.sdk.bean.OrderRecordBean;
import com.rendanex.sdk.bean.OrderRecordItemBean;
import com.rendanex.sdk.bean.PayRecordAdapter;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.behavior.PurchaseBehavior;
import com.rendanex.sdk.callback.DataCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.ToastUtil;
import com.rendanex.sdk.views.XListView;

import java.util.ArrayList;
import java.util.List;

public class HRGPayRecordActivity extends HRGBaseActivity {

	private XListView lvPayCordContent;
	private PayRecordAdapter adapter;
	private List<OrderRecordItemBean> mDataArray;
	private int pageNum;
	
	private static final int pageSize = 20;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String channelArea = SDKConfig.getInstance().getChannel_area();
		switch (channelArea) {
			case "HRG_IDN":
			case "HRG_IN":
			case "HRG_KR":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_pay_record"));
				break;
			case "HRG_HMT":
			case "HRG_JP":
				setContentView(ResUtil.getLayoutId(this,"gf_activity_pay_record"));
				break;
			default:
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_pay_record"));
				break;
		}
		
		initView();
		refresh();
	}

	private void initView() {
		ImageView mIvPaycordClose = (ImageView) findViewById(ResUtil.getId(
				this, "iv_paycord_close"));
		mIvPaycordClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDataArray = new ArrayList<OrderRecordItemBean>();
		adapter = new PayRecordAdapter(this, mDataArray);
		lvPayCordContent = (XListView) findViewById(ResUtil.getId(this,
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
					SnackbarUtil.showErrorCode(HRGPayRecordActivity.this, errorCode);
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
				pageNum = 1;
				getData();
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
				HRGPayRecordActivity.this, "hrg_xlistview_header_right_now"));
	}
}
