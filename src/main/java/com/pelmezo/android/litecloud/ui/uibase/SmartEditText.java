/*
 * Search field that shows a clear icon in the right compound drawable slot while it holds text,
 * and empties itself when a tap is released over that icon. It is registered as its own focus and
 * text listener. Losing focus hides the icon, and each edit toggles the icon and passes the full
 * text to an optional OnSearchTextChangeListener.
 */
package com.pelmezo.android.litecloud.ui.uibase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelmezo.android.litecloud.R;

public class SmartEditText extends EditText implements TextWatcher, View.OnFocusChangeListener{

	@Nullable
	private Drawable clearIcon;
	private OnSearchTextChangeListener searchListener;

	public SmartEditText(Context context){
		this(context, null);
	}
	public SmartEditText(Context context, AttributeSet attrs){
		this(context, attrs, android.R.attr.editTextStyle);
	}
	public SmartEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		// Uses a right drawable from XML if there is one, else search_clear. Bounds must be set
		// because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the
		// drawable's own bounds.
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.search_clear);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	private void initClearIcon(){
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.search_clear);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event){
		// The right drawable is present only while the icon is shown.
		if(getCompoundDrawables()[2] != null){
			if(event.getAction() == MotionEvent.ACTION_UP){
				// The hit test uses x only: with width 400, paddingRight 10 and a 40 px icon, a
				// release past x 350 clears the text. Through afterTextChanged, that hides the
				// icon and reports an empty string.
				boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
				if(isInnerWidth){
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus){
		if(hasFocus){
			setClearIconVisible(getText().length() > 0);
		}else{
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible){
		Drawable right = visible ? clearIcon : null;
		// The other three compound drawables are passed back unchanged.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
	}

	@Override
	public void afterTextChanged(@NonNull Editable s){
		setClearIconVisible(s.length() > 0);
		if(searchListener != null){
			searchListener.onSearchTextChanged(s.toString());
		}
	}

	public void setOnSearchTextChangeListener(OnSearchTextChangeListener listener){
		this.searchListener = listener;
	}

}
