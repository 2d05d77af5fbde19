/*
 * Adapts the invite event's tier list (InviteEventItemBean array) into ListView rows. Each row
 * shows a URL-decoded title and description, plus a button whose label and colours depend on the
 * tier's sendRewardStatus and on whether the total invited count, read once in the constructor,
 * reaches the tier's inviteNum. Tapping a reachable unclaimed tier sends a reward request; on
 * success the EventCallback gets the row position so the host can refresh. Tapping an unreachable
 * tier asks the hosting InviteGiftActivity to open the invite request. setData swaps in a new tier
 * array and redraws.
 */
package com.gf.sdk.fbgift.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.fbgift.activity.InviteGiftActivity;
import com.gf.sdk.fbgift.bean.FacebookGiftAPITask;
import com.gf.sdk.fbgift.bean.FacebookGiftCallback;
import com.gf.sdk.fbgift.bean.GiftUtils;
import com.gf.sdk.fbgift.bean.InviteEventItemBean;
import com.gf.sdk.fbgift.bean.InviteRespDataBean;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InviteGiftAdapter extends BaseAdapter {
	
	private static final String TAG = "InviteGiftAdapter";
	private Activity context;
	private InviteEventItemBean[] list;
	private InviteRespDataBean inviteBean;
	private LayoutInflater inflater;
	private int allInvite;
	/**
	 * One holder field is shared across getView calls and is reassigned on every call before the
	 * row is bound.
	 */
	ViewHolder holder = null;
	private EventCallback mCallback;
	public InviteGiftAdapter(Activity context, InviteRespDataBean inviteBean, EventCallback callback) {
		this.context = context;
		this.inviteBean = inviteBean;
		this.list = inviteBean.getList();
		inflater = LayoutInflater.from(context);
		// The invited total is read only here. setData does not refresh it, so the labels and
		// click decisions keep using this value.
		allInvite = GiftUtils.getInstance().getInfo().getInviteEvent().getInvitedNum();
		mCallback = callback;
		
	}
	
	@Override
	public int getCount() {
		// A null or empty array gives zero rows.
		return (list == null || list.length == 0) ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		// The position must be a valid index when the array is non-empty.
		return (list == null || list.length == 0) ? null : list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// A new holder is made only for a fresh row. A recycled row brings back the holder
			// stored in its tag.
			this.holder= new ViewHolder();
			try{
				// The row is inflated without a parent, so the ListView applies its own layout
				// parameters.
				view = inflater.inflate(ResUtil.getLayoutId(context, "gf_fb_gift_invite_listitem"), null);
				holder.imgInviteItem = view.findViewById(ResUtil.getId(context, "img_invite_item"));
				holder.tvPeopleCount = view.findViewById(ResUtil.getId(context, "tv_people_count"));
				holder.tvInviteComtent = view.findViewById(ResUtil.getId(context, "tv_invite_comtent"));
				holder.imgInvite = view.findViewById(ResUtil.getId(context, "img_invite"));
				view.setTag(holder);
			}catch(Exception e){
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try{
			final InviteEventItemBean itemBean = list[position];
			// Title and description are URL-decoded as UTF-8. Any exception while binding is
			// logged below, and the row is returned partly bound.
			holder.tvPeopleCount.setText(URLDecoder.decode(itemBean.getLangTitle(), "utf-8"));
			holder.tvInviteComtent.setText(URLDecoder.decode(itemBean.getLangDesc(), "utf-8"));
			holder.imgInviteItem.setImageDrawable(ResUtil.getDrawable(context, "gf_fb_invite"));
			// For status 0 with 3 invited and a tier needing 5, the button shows the invite label;
			// with 5 or more invited it shows the claim label. Status 1 greys the row and removes
			// the button background. Any other status changes nothing, so a recycled row keeps its
			// old styling.
			switch (itemBean.getSendRewardStatus()) {
			case 0://0未领取
				Logger.debug(TAG, "allInvite--->"+allInvite + ";itemBean.getInviteNum----->"+itemBean.getInviteNum());
				if (allInvite < itemBean.getInviteNum()) {
					holder.tvPeopleCount.setTextColor(ResUtil.getColor(context, "gf_color_black"));
					holder.tvInviteComtent.setTextColor(ResUtil.getColor(context, "gf_color_black"));
					holder.imgInvite.setBackground(ResUtil.getDrawable(context, "gf_fb_bg_orange"));
					holder.imgInvite.setText(ResUtil.getString(context, "invite_text"));
					holder.imgInvite.setTextColor(ResUtil.getColor(context, "gf_color_white"));
				} else {
					holder.tvPeopleCount.setTextColor(ResUtil.getColor(context, "gf_color_black"));
					holder.tvInviteComtent.setTextColor(ResUtil.getColor(context, "gf_color_black"));
					holder.imgInvite.setBackground(ResUtil.getDrawable(context, "gf_fb_bg_orange"));
					holder.imgInvite.setText(ResUtil.getString(context, "fbevent_get"));
					holder.imgInvite.setTextColor(ResUtil.getColor(context, "gf_color_white"));
				}
				break;
			case 1:
				holder.tvPeopleCount.setTextColor(ResUtil.getColor(context, "gf_color_gray"));
				holder.tvInviteComtent.setTextColor(ResUtil.getColor(context, "gf_color_gray"));
				holder.imgInvite.setBackground(null);
				holder.imgInvite.setText(ResUtil.getString(context, "fbevent_received"));
				holder.imgInvite.setTextColor(ResUtil.getColor(context, "gf_color_gray"));
				break;
			default:
				
				break;
			}
			
			// The listener checks the same status and threshold when tapped, so a tap matches what
			// the button label showed.
			holder.imgInvite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {//item :请求邀请、领取
					Log.d(TAG, "请求邀请、领取");
					switch (itemBean.getSendRewardStatus()) {
					case 0:
						if (allInvite >= itemBean.getInviteNum()) {
							// The reward request passes the fixed value 3, the invite event id,
							// the tier id and the invited total.
							new FacebookGiftAPITask.FacebookGiftReward(
									context,
									3,
									inviteBean.getId(),
									itemBean.getId(), 
									allInvite, 
									new FacebookGiftCallback() {
										@Override
										public void success(String response) {
											ErrorCode code = JsonHelper.getCode(response);
											if (code == ErrorCode.SUCCESS) {
												ToastUtil.showWithResName(context, "fbevent_gift_sent_suc");
												// On success, the host is told which position to
												// refresh.
												mCallback.onRefrshHelper(position);
											} else {
												ToastUtil.showWithErrorCode(context, code);
											}
										}
										@Override
										public void fail(String code) {
											// Any failure shows the generic FAIL message, whatever
											// code was given.
											ToastUtil.showWithErrorCode(context, ErrorCode.FAIL);
										}
									});
						} else {
							showInviteDialog();//请求邀请用户的dialog
						}
						break;
					case 1:
						//没有逻辑
						break;
					default:
						
						break;
					}
				}
			});
		}catch(UnsupportedEncodingException e){
			Log.e(TAG, e.getLocalizedMessage());
		}catch(Exception e){
			Log.e(TAG, e.getLocalizedMessage());
		}
		return view;
	}
	

	/**
	 * Caches a row's four views in its tag, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder{
		ImageView imgInviteItem;
		TextView tvPeopleCount;
		TextView tvInviteComtent;
		Button imgInvite;
	}
	
	
	/**
	 * 点击按钮，请求邀请好友
	 */
	public void showInviteDialog() {
		// context must be an InviteGiftActivity, since the cast fails for any other activity.
		if (list != null && context != null) {
			((InviteGiftActivity)context).onClickRequestButton(inviteBean);
		}
	}
	
	/**
	 * Only the tier array is replaced; inviteBean and the invited total stay as they were built.
	 */
	public void setData(InviteEventItemBean[] list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
}
