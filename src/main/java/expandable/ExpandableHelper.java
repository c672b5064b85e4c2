/*
 * Keeps the expanded flag and the expanded-component id hint for a view that implements the
 * Material ExpandableWidget interface. A change through setExpanded, and a restored expanded
 * state, tell a parent CoordinatorLayout to recheck views that depend on this one.
 * onSaveInstanceState and onRestoreInstanceState round-trip both values through a Bundle under the
 * keys expanded and expandedComponentIdHint.
 */
package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {

    @NonNull
    public final View view;

    public boolean expanded = false;
    @IdRes
    public int expandedComponentIdHint = 0;

    public ExpandableHelper(com.google.android.material.expandable.ExpandableWidget expandable) {
        // The widget must also be a View, or this cast throws ClassCastException.
        this.view = (View) expandable;
    }

    public final void notifyDependentViews() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    @IdRes
    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onRestoreInstanceState(@NonNull Bundle bundle) {
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);

        if (expanded) {
            notifyDependentViews();
        }
    }

    @NonNull
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public boolean setExpanded(boolean expanded) {
        // Returns true only on a real change, so setting the same value twice notifies dependents
        // once.
        boolean changed = this.expanded != expanded;
        if (changed) {
            this.expanded = expanded;
            notifyDependentViews();
            return true;
        }
        return false;
    }

    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
