/*
 * Adds a tap-to-clear icon to a text field. A text watcher puts the icon in the right
 * compound-drawable slot whenever the text becomes non-empty and removes it when the text is
 * empty, leaving the other three slots as they were. On a finger lift inside the icon's strip, the
 * touch handler empties the text instead of passing the event on.
 */
package com.sylalor.smsverificationcode.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that shows a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square of the text size, because setCompoundDrawables uses the bounds
        // exactly as they are set.
        clearIcon.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon appears only after an edit, so text set by the super constructor before
                // this watcher is attached does not show it.
                showClearIcon(s.length() > 0);
            }
        });
    }

    private void showClearIcon(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right slot; the left, top and bottom drawables are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clears only on ACTION_UP while the icon is shown. The hit strip runs from the icon's
        // width inside the right padding out to the view's right edge.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // Setting empty text fires the watcher, which then removes the icon.
            setText("");
            // Returning true consumes the lift, so the normal click and cursor handling does not
            // run for it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
