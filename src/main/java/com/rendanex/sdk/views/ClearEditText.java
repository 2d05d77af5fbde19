/*
 * EditText that shows a clear icon at its right end whenever it holds text, and empties itself
 * when a touch is released over that icon. The focus, text and touch listeners are all this view,
 * and each update passes the left drawable back in so it is kept.
 */
package com.rendanex.sdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rendanex.sdk.utils.ResUtil;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, View.OnTouchListener, TextWatcher {

    private Drawable rightDrawable;
    private Drawable leftDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The left drawable is read once here, before any call below replaces the compound drawables.
     * The clear icon needs bounds because setCompoundDrawables draws with the bounds a drawable
     * already has. These make it 50 by 50 px, shifted 10 px left.
     */
    public void init(Context context) {
        // 获取左侧的Drawable
        leftDrawable = getCompoundDrawables()[0];

        // 获取清除按钮的图片
        rightDrawable = ResUtil.getDrawable(context, "hrg_account_clear");
        rightDrawable.setBounds(-10, 0, 40, 50);
        // 设置touch监听
        setOnTouchListener(this);
        // 设置焦点变化改变监听
        setOnFocusChangeListener(this);
        // 添加文本输入变化监听
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus the icon shows only if there is text; losing focus always removes it, even with
        // text left in the field.
        if (hasFocus && getText().toString().length() > 0 ) {
            setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        } else {
            setCompoundDrawables(leftDrawable, null, null, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null) {
                return false;
            }
            //点击位置落在清除图标上时清空文本
            if (event.getX() > getWidth() - getPaddingRight() - drawable.getIntrinsicWidth()) {
                setText("");
            }
        }
        // Returning false lets EditText handle the touch too, so focus and cursor placement keep
        // working.
        return false;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
         // Drawables are replaced only when the icon's visibility has to change, so typing into a
         // field that already shows it does nothing here.
         if(getText().toString().length() > 0){
             //获取右边的Drawable
             Drawable[] drawable =getCompoundDrawables();
             if (drawable[2] == null){
                 setCompoundDrawables(leftDrawable, null, rightDrawable, null);
             }
         }else {
             Drawable drawable =getCompoundDrawables()[2];
             if(drawable != null){
                 setCompoundDrawables(leftDrawable,null,null,null);
             }
         }
    }

}
