/*
 * Looks up views by id and casts them to whatever View subtype the caller's assignment expects.
 * The lookup runs either statically from a View or an Activity, or through an instance bound to
 * one root view.
 */
package com.sylalor.smsverificationcode.util;

import android.app.Activity;
import android.view.View;

public class ViewLocator {
    private final ViewFinder finder;
    private static class ViewFinderImpl implements ViewFinder {
        private final View view;
        ViewFinderImpl(View view) {
            this.view = view;
        }
        @Override
        public View findView(int id) {
            return view.findViewById(id);
        }
    }
    public ViewLocator(View view) {
        finder = new ViewFinderImpl(view);
    }
    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException only where the
     * result is used. A missing id yields null.
     */
    public static <V extends View> V findView(View view, int id) {
        @SuppressWarnings("unchecked")
        V v = (V) view.findViewById(id);
        return v;
    }

    public static <V extends View> V findView(Activity activity, int id) {
        @SuppressWarnings("unchecked")
        V v = (V) activity.findViewById(id);
        return v;
    }
    @SuppressWarnings({"unchecked", "SameParameterValue"})
    public <V extends View> V findView(int id) {
        return (V) finder.findView(id);
    }
    private interface ViewFinder {
        View findView(int id);
    }
}
