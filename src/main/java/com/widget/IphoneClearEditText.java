/*
 * An EditText whose right compound drawable is a clear icon, shown only while the field holds
 * text. A text watcher re-checks the icon after every edit. A touch that lifts over the icon's
 * strip at the right edge empties the field, which fires the watcher and hides the icon again.
 */
package com.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenviRen.R;

/**
 * 带清除图标的输入框：有内容时右边显示清除图标，点图标清空内容
 */
public class IphoneClearEditText extends EditText {
	/**
	 * Its bounds are set once in init to the drawable's intrinsic size. setCompoundDrawables needs
	 * those bounds, and onTouchEvent reads their width as the width of the tap zone.
	 */
	private Drawable clearIcon;

	public IphoneClearEditText(Context context) {
		super(context);
		init();
	}

	public IphoneClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IphoneClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from every constructor, so the icon and the watcher exist however the view is created.
	 */
	private void init() {
		clearIcon = getResources().getDrawable(R.drawable.iphone_clean_icon);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				ShowClearIcon();
			}
		});
		ShowClearIcon();
	}

	/**
	 * Keeps the left, top and bottom drawables and replaces only the right one.
	 */
	private void ShowClearIcon() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], length() > 0 ? clearIcon : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: width 300, right padding 10, icon width 40, so a lift at x of 250 or more
		// clears the field. Down and move events, and lifts further left, go to EditText.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight()
						- clearIcon.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
