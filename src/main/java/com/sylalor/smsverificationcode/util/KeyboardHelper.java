/*
 * Closes the soft keyboard of the window that a given view belongs to, using that view's window
 * token.
 */
package com.sylalor.smsverificationcode.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    /**
     * Hides the soft keyboard of the window that holds the view.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
