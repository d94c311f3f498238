/*
 * A DatePicker subclass with only the two constructors needed to create it in code and from layout
 * XML; it adds no behaviour.
 */
package com.telredex.app.pts.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * 회원가입 화면(view_sign_layout)의 생년월일 선택기.
 */
public class MyDatePicker extends DatePicker {

    public MyDatePicker(Context context) {
        super(context);
    }

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
