/*
 * Backs the invite-gift list: each row shows one invite tier with its decoded title and
 * description, plus a button whose text and action depend on the tier's reward status and the
 * user's invite count. The count is read from GiftUtils once, in the constructor, and compared
 * with each tier's required number. A claimable tier sends a reward request and, on success,
 * reports the row position through EventCallback. A tier not yet reached hands the invite bean to
 * the hosting InviteGiftActivity. setData swaps the tier array and redraws the list.
 */
package com.rendanex.sdk.fbgift.adapter;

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

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.fbgift.activity.InviteGiftActivity;
import com.rendanex.sdk.fbgift.bean.FacebookGiftAPITask;
import com.rendanex.sdk.fbgift.bean.FacebookGiftCallback;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.fbgift.bean.InviteEventItemBean;
import com.rendanex.sdk.fbgift.bean.InviteRespDataBean;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InviteGiftAdapter extends BaseAdapter {
	private static final String TAG = "InviteGiftAdapter";
	private LayoutInflater inflater;

	/**
	 * Tier array from the invite bean; a null or empty array makes the list show no rows.
	 */
	private InviteEventItemBean[] list;

	private InviteRespDataBean inviteBean;

	private Activity context;

	/**
	 * Invite count read once at construction; setData does not refresh it.
	 */
	private int allInvite;

	private EventCallback mCallback;

	public InviteGiftAdapter(Activity context, InviteRespDataBean inviteBean,
			EventCallback mCallback) {
		this.context = context;
		this.inviteBean = inviteBean;
		this.list = inviteBean.getList();
		inflater = LayoutInflater.from(context);

		this.allInvite = GiftUtils.getInstance().getInfo().getInviteEvent()
				.getInvitedNum();

		this.mCallback = mCallback;
	}

	public int getCount() {
		if (list != null && list.length != 0) {
			return list.length;
		}
		return 0;
	}

	public Object getItem(int i) {
		if (list != null && list.length != 0) {
			return list[i];
		}
		return null;
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * Single holder shared by all getView calls and reassigned on each call before use.
	 */
	ViewHolder holder = null;

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its views are looked up once, then the holder is stored as the
		// view tag so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();

			try {
				String channel_area = SDKConfig.getInstance().getChannel_area();
				switch (channel_area) {
				case "HRG_IDN":
					break;
				case "HRG_KR":

					break;
				case "HRG_IN":
					break;
				case "HRG_JP":
					break;
				case "HRG_HMT":
					break;
				default:
					break;
				}

				convertView = inflater.inflate(ResUtil.getLayoutId(context,
						"hrg_fb_gift_invite_listitem"), null);

				holder.imgInviteItem = convertView
						.findViewById(ResUtil.getId(context,
								"img_invite_item"));
				holder.tvPeopleCount = convertView
						.findViewById(ResUtil.getId(context,
								"tv_people_count"));
				holder.tvInviteComtent = convertView
						.findViewById(ResUtil.getId(context,
								"tv_invite_comtent"));
				holder.imgInvite = convertView.findViewById(ResUtil
						.getId(context, "img_invite"));
				convertView.setTag(holder);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any binding failure, including a bad percent escape in the text, is only logged, and the
		// row is returned as far as it got bound.
		try {
			final InviteEventItemBean itemBean = list[position];

			// Titles and descriptions arrive URL-encoded, so '+' becomes a space and percent
			// escapes are decoded as UTF-8.
			holder.tvPeopleCount.setText(URLDecoder.decode(
					itemBean.getLangTitle(), "utf-8"));

			holder.tvInviteComtent.setText(URLDecoder.decode(
					itemBean.getLangDesc(), "utf-8"));

			holder.imgInviteItem.setImageDrawable(ResUtil.getDrawable(context,
					"hrg_fb_invite"));

			int sendRewardStatus = itemBean.getSendRewardStatus();
			switch (sendRewardStatus) {
			case 0:
				Logger.debug(TAG,
						"allInvite--->" + this.allInvite
								+ ";itemBean.getInviteNum----->"
								+ itemBean.getInviteNum());
				// For status 0 the button label depends on progress: with allInvite 3 and a tier
				// needing 5 it reads invite_text, and with allInvite 5 it reads fbevent_get.
				// Statuses other than 0 and 1 leave the row's colours and button as the recycled
				// view had them.
				if (allInvite < itemBean.getInviteNum()) {
					holder.tvPeopleCount.setTextColor(ResUtil.getColor(
							context, "hrg_color_black"));
					holder.tvInviteComtent.setTextColor(ResUtil.getColor(
							context, "hrg_color_black"));
					holder.imgInvite.setBackground(ResUtil.getDrawable(context,
							"hrg_fb_bg_orange"));
					holder.imgInvite.setText(ResUtil.getString(context,
							"invite_text"));
					holder.imgInvite.setTextColor(ResUtil.getColor(context,
							"hrg_color_white"));
				} else {
					holder.tvPeopleCount.setTextColor(ResUtil.getColor(
							context, "hrg_color_black"));
					holder.tvInviteComtent.setTextColor(ResUtil.getColor(
							context, "hrg_color_black"));
					holder.imgInvite.setBackground(ResUtil.getDrawable(context,
							"hrg_fb_bg_orange"));
					holder.imgInvite.setText(ResUtil.getString(context,
							"fbevent_get"));
					holder.imgInvite.setTextColor(ResUtil.getColor(context,
							"hrg_color_white"));
				}
				break;

			case 1:
				holder.tvPeopleCount.setTextColor(ResUtil.getColor(context,
						"hrg_color_gray"));
				holder.tvInviteComtent.setTextColor(ResUtil.getColor(context,
						"hrg_color_gray"));
				// Status 1 greys the row and removes the button background to show the reward as
				// received.
				holder.imgInvite.setBackground(null);
				holder.imgInvite.setText(ResUtil.getString(context,
						"fbevent_received"));
				holder.imgInvite.setTextColor(ResUtil.getColor(context,
						"hrg_color_gray"));
				break;

			default:
				break;
			}

			holder.imgInvite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(TAG, "请求邀请、领取");
					// Checks the status captured when the row was bound; only status 0 rows act on
					// a tap.
					if (itemBean.getSendRewardStatus() != 0) {
						return;
					}
					// With enough invites, requests the reward for this tier, passing the event
					// id, the tier id and the current count.
					if (allInvite >= itemBean.getInviteNum()) {
						new FacebookGiftAPITask.FacebookGiftReward(context,
								3, inviteBean
										.getId(), itemBean.getId(), allInvite,
								new FacebookGiftCallback() {

									@Override
									public void success(String data) {
										ErrorCode code = JsonHelper
												.getCode(data);
										if (code == ErrorCode.SUCCESS) {
											ToastUtil
													.showWithResName(
															context,
															"fbevent_gift_sent_suc");
											// On success the host is told, through the callback,
											// which position to refresh.
											mCallback.onRefrshHelper(position);
										} else {
											ToastUtil.showWithErrorCode(
													context, code);
										}
									}

									@Override
									public void fail(String errorMsg) {
										ToastUtil
												.showWithErrorCode(context,
														ErrorCode.FAIL);
									}
								});
						return;
					}
					showInviteDialog();
				}
			});

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return convertView;
	}

	public void showInviteDialog() {
		if (list != null) {
			if (this.context != null) {
				// The cast requires the adapter's Activity to be an InviteGiftActivity.
				InviteGiftActivity activity = (InviteGiftActivity) context;
				activity.onClickRequestButton(this.inviteBean);
			}
		}
	}

	class ViewHolder {
		ImageView imgInviteItem;
		TextView tvPeopleCount;
		TextView tvInviteComtent;
		Button imgInvite;
	}

	/**
	 * Replaces the tier array and tells the list to redraw; the invite bean and allInvite stay as
	 * they were.
	 */
	public void setData(InviteEventItemBean[] data) {
		list = data;
		notifyDataSetChanged();
	}

}
