/*
 * Measures a match_parent scrolling child under a CoordinatorLayout so that it fits below the
 * first laid-out AppBarLayout it depends on, plus whatever that bar can scroll away.
 * onMeasureChild finds the bar among the child's dependencies through findFirstAppBarLayout,
 * builds an exact height spec and hands measuring back to the parent. Returning false leaves the
 * child to default measuring.
 */
package com.privivik.supercarcoloring.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class FixedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FixedScrollingViewBehavior() {
        super();
    }

    public FixedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        // Only match_parent children are resized; any other height keeps default measuring.
        if (lp.height != CoordinatorLayout.LayoutParams.MATCH_PARENT)
            return false;

        final List<View> dependencies = parent.getDependencies(child);

        if (dependencies.isEmpty())
            return false;

        final AppBarLayout abl = findFirstAppBarLayout(dependencies);

        // Until the bar has been laid out once, measuring is left to the default.
        if (abl != null && ViewCompat.isLaidOut(abl)) {
            if (ViewCompat.getFitsSystemWindows(abl))
                ViewCompat.setFitsSystemWindows(child, true);

            // Example: parent 1000, bar 300, scroll range 200 and heightUsed 0 give 1000 - 300 +
            // min(200, 1000) = 900.
            final int height = parent.getHeight() - abl.getMeasuredHeight()
                    + Math.min(abl.getTotalScrollRange(), parent.getHeight() - heightUsed);

            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first AppBarLayout in list order, or null if there is none.
     */
    private static AppBarLayout findFirstAppBarLayout(List<View> views) {
        final int size = views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }
}
