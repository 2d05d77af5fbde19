/*
 * Keeps a single-line TextView's text within its width by shrinking the font. The size set at
 * construction is kept as the maximum; whenever the text or the width changes, refitText measures
 * the text on a private copy of the paint, steps the size down one pixel at a time until it fits
 * or reaches a 3 px floor, and applies the result in sp.
 */
package com.gf.sdk.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 会根据控件宽度自动改变字体大小的TextView
 *
 */
public class AutoWidthTextView extends TextView {

    private Paint mTextPaint;

    private float mMaxTextSize;
    /**
     * Floor in pixels for refitText.
     */
    private float mMinTextSize = 3;

    public AutoWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
        setLines(1);
        initialise();
    }

    public AutoWidthTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Before the first layout getWidth() is 0, so refitText does nothing; onSizeChanged refits
        // once a width exists.
        refitText(text.toString(), getWidth());
        super.onTextChanged(text, start, before, after);
    }

    // 初始化
    private void initialise() {

        mTextPaint = new TextPaint();
        // A separate paint lets refitText try sizes without touching the paint the view draws
        // with.
        mTextPaint.set(this.getPaint());
        // In pixels; refitting never goes above this.
        mMaxTextSize = this.getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

    /**
     * 重置字体大小
     *
     * @param text 内容字符串
     * @param width 控件的宽
     */
    private void refitText(String text, int width) {
        if (width > 0) {
            int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = mMaxTextSize;

            mTextPaint.setTextSize(trySize);
            // Example: with a 40 px maximum the loop tries 39, 38 and so on, stopping at the first
            // size whose measured width fits availableWidth, or at 3 px if none does.
            while (mTextPaint.measureText(text) > availableWidth) {

                if ((trySize -= 1) <= mMinTextSize) {
                    trySize = mMinTextSize;
                    break;
                }

                mTextPaint.setTextSize(trySize);
            }
            // setTextSize(float) takes sp, so the pixel size is converted first.
            this.setTextSize(px2sp(this.getContext(), trySize));

        }
    }

    /**
     * 根据手机的分辨率将px(像素)转成为sp
     */
    public static float px2sp(Context context, float px) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // E.g. 30 px at a scaledDensity of 3 gives 10 sp.
        return px / fontScale;
    }
}
