/*
 * Shows a scrollable description, rendered from the HTML in the "direction" extra, in a layout
 * chosen by the SDK channel area, with a cancel button that closes the screen. onCreate picks the
 * layout and initView looks up the views. Sizing and filling the text wait for window focus,
 * because view sizes are zero before the first layout pass.
 */
package com.rendanex.sdk.fbgift.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.ResUtil;

public class ActionDirectionActivity extends Activity {

	private TextView tvDirection;
	private RelativeLayout directionLayout;
	private ImageView imgCancel;
	private TextView tv1;
	private ScrollView scrollView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// HRG_IN and any unlisted area share one layout; if inflation throws, the error is
			// printed and initView's lookups then return null.
			switch (SDKConfig.getInstance().getChannel_area()) {
			case "HRG_IDN":
			case "HRG_KR":
				setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_direction_kr"));
				break;
			case "HRG_JP":
			case "HRG_HMT":
				setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_direction"));
				break;
			case "HRG_IN":
				setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_direction_in"));
				break;
			default:
				setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_direction_in"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initView();
	}

	private void initView() {
		try {
			// A missing cancel button aborts the rest of this block, leaving later fields null;
			// onWindowFocusChanged catches the resulting sizing failure.
			tvDirection = findViewById(ResUtil.getId(this, "tv_direction"));
			directionLayout = findViewById(ResUtil.getId(this, "direction_layout"));

			imgCancel = findViewById(ResUtil.getId(this, "btn_cancel"));
			imgCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			tv1 = findViewById(ResUtil.getId(this, "tv1"));
			scrollView = findViewById(ResUtil.getId(this, "scroll_show_direction"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			try {
				// The scroll view takes the container's width less 20 px and its height less the
				// header text, e.g. a 600x800 container with a 100 px tv1 gives 580x700. This runs
				// on every focus gain, not only the first.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(directionLayout.getWidth() - 20, directionLayout.getHeight() - tv1.getHeight());
				layoutParams.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "tv1"));
				scrollView.setLayoutParams(layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The text is set again each time focus returns; an absent or empty extra leaves the
			// current text as it is.
			String direction = getIntent().getStringExtra("direction");
			if (!TextUtils.isEmpty(direction)) {
				tvDirection.setText(Html.fromHtml(direction));
			}
		}
	}

}
