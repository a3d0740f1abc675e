/*
 * Decides whether an activity's toolbar should show a back arrow, and wires it up. A non-root
 * activity always gets one. A task-root activity gets one only when its support FragmentManager
 * holds back-stack entries or, if the static initializer found Fragment's hidden isInBackStack by
 * reflection, when some fragment reports being in the back stack. Clicking the arrow delegates to
 * onBackPressed.
 */
package com.sylalor.smsverificationcode.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sylalor.smsverificationcode.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ToolbarNavigation {

    /**
     * Call from an Activity.
     *
     * Checks whether the Activity is the root of its task.
     *
     */
    public static boolean isRootActivity(Activity activity) {
        return activity.isTaskRoot();
    }

    /**
     * Call from a non-root Activity.
     *
     * Checks whether the Activity has Fragments in its back stack.
     *
     */
    public static boolean hasBackStack(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            return true;
        }
        // This is reached only when the entry count is zero. If the reflective method was not
        // found, this fallback is skipped and the answer rests on the count alone. Null entries in
        // the fragment list are skipped.
        if (isInBackStackMethod != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f != null && isInBackStack(f)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean shouldShowBackButton(Activity activity) {
        if (!isRootActivity(activity)) {
            return true;
        }
        // root activity
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (hasBackStack(fragmentManager)) {
                return true;
            }
        }
        // This is reached by a root activity that either is not a FragmentActivity or has nothing
        // in its fragment back stack.
        return false;
    }

    public static boolean setupBackButton(final Activity activity, Toolbar toolbar) {
        if (shouldShowBackButton(activity)) {
            toolbar.setNavigationIcon(R.drawable.common__ic_app_bar_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
            return true;
        }
        // Clearing the icon removes an arrow set by an earlier call on the same toolbar.
        toolbar.setNavigationIcon(null);
        return false;
    }



    // Fragment#isInBackStack(), reached through reflection
    private static Method isInBackStackMethod;
    static {
        try {
            isInBackStackMethod = Fragment.class.getDeclaredMethod("isInBackStack");
            isInBackStackMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // ignore, only the back stack entry count is used then
        }
    }
    private static boolean isInBackStack(Fragment fragment) {
        try {
            // Access and invocation failures are swallowed and count as not in the back stack.
            return (boolean)isInBackStackMethod.invoke(fragment);
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return false;
    }

}
