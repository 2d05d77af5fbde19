/*
 * An EditText with a clear icon at its right end that empties the field when tapped. The view is
 * its own listener: the text watcher adds the icon when text appears and removes it when the text
 * becomes empty, the focus listener shows it on gaining focus only if there is text and removes it
 * on losing focus, and the touch listener clears the text on a release over the icon. The left
 * compound drawable from the layout is kept and reapplied each time; top and bottom slots are set
 * to null.
 */
package com.gf.sdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gf.sdk.utils.ResUtil;

/**
 * 带清空按钮的EditText
 */
public class ClearEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    // 第一个水平方向上的DrawableLeft
    private Drawable leftDrawable;
    /**
     * Clear icon, loaded by resource name in init.
     */
    private Drawable rightDrawable;
    
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public void init(Context context) {
        // 第一个DrawableLeft
        leftDrawable = getCompoundDrawables()[0];
        rightDrawable = ResUtil.getDrawable(context, "gf_account_clear");
        // setCompoundDrawables draws only within bounds already set on the drawable, so they are
        // set here: a 50 px square starting 10 px left of its slot.
        rightDrawable.setBounds(-10, 0, 40, 50);

        // 设置触摸和焦点改变的监听
        setOnTouchListener(this);
        // Registering itself replaces any touch or focus listener set earlier; replacing these
        // later turns off the clear behaviour.
        setOnFocusChangeListener(this);
        // 输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    // 焦点改变的监听
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {// 当前获得焦点
            if (getText().toString().length() > 0) {// 当至少输入一个字符时
                // 设置两边的DrawableRight和DrawableLeft
                setCompoundDrawables(leftDrawable, null, rightDrawable,
                        null);
            } else {// 当只获得焦点，未输入字符时
                // 只设置左边的DrawableLeft
                setCompoundDrawables(leftDrawable, null, null, null);
            }
        } else {// 失去焦点
            // 只设置左边的DrawableLeft
            setCompoundDrawables(leftDrawable, null, null, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 当是抬起事件时
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // DrawableRight资源
            if (getCompoundDrawables()[2] != null) {
                // The hit zone is a strip of the drawable's intrinsic width just inside the right
                // padding, not the 50 px bounds set in init.
                if (event.getX() > getWidth()
                        - getPaddingRight()
                        - getCompoundDrawables()[2].getIntrinsicWidth()) {// 点中X的位置
                    // Emptying the text triggers afterTextChanged, which removes the icon.
                    setText("");
                }
            }
        }
        // Returning false lets EditText still process the touch, so cursor placement and focus
        // work as usual.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // 输入框内容已经改变的监听
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit whatever the focus; the checks on slot 2 avoid resetting drawables
        // when the icon is already in the wanted state.
        if (getText().toString().length() > 0) {// 已经输入至少一个字符
            // 当DrawableRight为空时才设置
            if (getCompoundDrawables()[2] == null) {
                // 设置DrawableRight
                setCompoundDrawables(leftDrawable, null,
                        rightDrawable, null);
            }
        } else {
            // 当已经设置了DrawableRight，就该删除掉了
            if (getCompoundDrawables()[2] != null) {
                // 移除DrawableRight
                setCompoundDrawables(leftDrawable, null,
                        null, null);
            }
        }
    }
}
