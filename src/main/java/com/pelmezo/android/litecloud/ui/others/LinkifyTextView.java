/*
 * TextView that auto-links every Linkify pattern and handles link taps itself in onTouchEvent,
 * without a movement method, consuming only the touches that land on a link.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkifyTextView extends TextView {
  public LinkifyTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    setAutoLinkMask(Linkify.ALL);
  }

  public LinkifyTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setAutoLinkMask(Linkify.ALL);
  }

  public LinkifyTextView(Context context) {
    super(context);
    setAutoLinkMask(Linkify.ALL);
  }

  private void enableAutoLink() {
    setAutoLinkMask(Linkify.ALL);
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    CharSequence text = getText();
    if (text instanceof Spannable) {
      Spannable buffer = (Spannable) text;
      int action = event.getAction();

      if (action == MotionEvent.ACTION_UP ||
          action == MotionEvent.ACTION_DOWN) {
        // The touch point is shifted into layout coordinates, so x 50 with 10 px of left padding
        // and no scroll becomes 40, then mapped to a line and a character offset.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

        // Down selects the span's text range and up fires its click; both return true, while
        // touches off a link return false and are left unconsumed.
        if (link.length != 0) {
          if (action == MotionEvent.ACTION_UP) {
            link[0].onClick(this);
          } else if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer,
                buffer.getSpanStart(link[0]),
                buffer.getSpanEnd(link[0]));
          }
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public void setText(CharSequence text, BufferType type) {

    super.setText(text, type);

    // TextView installs a link movement method when auto-linking finds links; clearing it after
    // every setText leaves link handling to onTouchEvent.
    setMovementMethod(null);
  }

}
