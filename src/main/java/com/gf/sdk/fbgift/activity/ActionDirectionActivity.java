/*
 * Shows an activity's help text, passed as HTML in the "direction" extra, in a scrollable panel
 * with a close button. Views are looked up by resource name through ResUtil in onCreate. The text
 * and the scroll panel's size are applied in onWindowFocusChanged, once the layout has been
 * measured.
 */
package com.gf.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gf.sdk.utils.ResUtil;

public class ActionDirectionActivity extends Activity {

    private TextView tvDirection;

    private ImageView imgCancel;

    private RelativeLayout directionLayout;

    private ScrollView scrollView;

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout that cannot be found or inflated is only logged, and the activity carries on to
        // initView.
        try {
            setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_direction"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        try {
            tvDirection = findViewById(ResUtil.getId(this, "tv_direction"));
            directionLayout = findViewById(ResUtil.getId(this, "direction_layout"));
            imgCancel = findViewById(ResUtil.getId(this, "btn_cancel"));
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionDirectionActivity.this.finish();
                }
            });
            tvTitle = findViewById(ResUtil.getId(this, "tv1"));
            scrollView = findViewById(ResUtil.getId(this, "scroll_show_direction"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, not only the first, so the size and the text are applied
        // again each time the window comes back.
        if (hasFocus) {
            // Sizes are read here rather than in onCreate because views have no width or height
            // until laid out; e.g. a 600×800 panel with an 80-pixel title gives a 580×720 scroll
            // view placed below the title.
            try {
                //为了在scrollview滑动时，上面不被遮住
                int width = directionLayout.getWidth() - 20;
                int height = directionLayout.getHeight() - tvTitle.getHeight();
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height);
                rllp.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "tv1"));
                scrollView.setLayoutParams(rllp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The extra is parsed as HTML; a missing or empty extra leaves the text view as the
            // layout defines it.
            Intent data = getIntent();
            String direction = data.getStringExtra("direction");
            if (!TextUtils.isEmpty(direction)) {
                tvDirection.setText(Html.fromHtml(direction));
            }
        }
    }

}
