package expandable;

import androidx.annotation.IdRes;

/**
 * Adds an id hint naming the expanded component, which ExpandableHelper saves and restores with
 * the expanded flag.
 */
public interface ExpandableWidget extends com.google.android.material.expandable.ExpandableWidget {

    /**
     * Gets the {@link android.view.View#getId()} for the Expandable component of this view.
     *
     * @return the id of the expandable component in this view
     */
    @IdRes
    int getExpandedComponentIdHint();

    /**
     * Sets the {@link android.view.View#getId()} for the Expandable component of this view.
     *
     * @param expandedComponentIdHint the id of the expandable component in this view
     */
    void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint);
}
