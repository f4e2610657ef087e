/*
 * Vertical index strip that draws LETTERS in equal slots. Touching or dragging highlights the slot
 * under the finger, reports each new letter to an OnLetterChangeListener and shows it in an
 * optional TextView; lifting or cancelling clears all of that. The touch handler sets choose and
 * calls invalidate, and onDraw reads choose to style the highlighted slot.
 */
package com.pelmezo.android.litecloud.ui.uibase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

public class MailTimeSideBar extends View{

	/**
	 * There are 28 entries: a star, A to Z, then #. Both the slot count and the touch mapping
	 * follow this length.
	 */
	@NonNull
	public static String[] LETTERS = { "☆", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#"};

	@NonNull
	private Paint paint= new Paint();


    // 当前选中字母的位置，-1 表示未选中
    private int choose = -1;
	private TextView dialogView;
	private OnLetterChangeListener letterListener;

	public MailTimeSideBar(Context context, AttributeSet attrs){
        super(context, attrs);
	}
    
	// 重写这个方法
	@Override
	protected void onDraw(@NonNull Canvas canvas){
		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// Float division keeps the exact slot height, matching the touch mapping. For example,
		// 570 / 28 gives about 20.36.
		float singleHeight = (float) height / LETTERS.length;

		for(int i = 0; i < LETTERS.length; i++){
			// Colour, typeface and size are set again for each letter because paint.reset() at the
			// end of the loop wipes them, including the selected styling.
			paint.setColor(getResources().getColor(R.color.side));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
            paint.setTextSize(24);
            // 选中的状态
            if (i == choose) {

            	paint.setColor(getResources().getColor(R.color.white));
                paint.setFakeBoldText(true);


            }

            float xPos = (width - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits at the bottom of slot i, that is singleHeight * (i + 1).
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            paint.reset();

        }

	}

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnLetterChangeListener listener = letterListener;
        // This is the slot under the finger: with height 560 and y 100, 100 / 560 * 28 = 5, which
        // is E. The int cast truncates toward zero, so a y slightly above the top still maps to 0.
        final int c = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            // ACTION_UP and ACTION_CANCEL clear the highlight and hide the dialog. Every other
            // action takes the default branch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(getResources().getColor(R.color.transparent));
                choose = -1;
                invalidate();
                if (dialogView != null) {
                    dialogView.setVisibility(View.GONE);
                }
                break;

            default:
                setBackgroundColor(getResources().getColor(R.color.sidebar_bg));
                // The listener and dialog update only when the slot changes and lies inside
                // LETTERS. An out-of-range c is still stored in choose, so no letter is
                // highlighted.
                if (oldChoose != c) {
                    if (c >= 0 && c < LETTERS.length) {
                        if (listener != null) {
                            listener.onLetterChanged(LETTERS[c]);
                        }
                        if (dialogView != null) {
                            dialogView.setText(LETTERS[c]);
                            dialogView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                choose = c;
                invalidate();

                break;
        }
        // Always consuming the event keeps the whole gesture, from down through move to up, coming
        // to this view.
        return true;
    }

    /**
	 * 向外公开的方法
	 * 
	 * @param dialogView
	 */
	public void setmTextDialog(TextView dialogView) {
        this.dialogView = dialogView;
	}

    /**
     * 向外公开的方法，监听字母改变的接口
     *
     * @param changeListener
     */
	public void setOnTouchChangeListener(OnLetterChangeListener changeListener) {
        this.letterListener = changeListener;
	}
    


}
