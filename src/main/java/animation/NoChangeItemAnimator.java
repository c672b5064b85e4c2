/*
 * Makes a DefaultItemAnimator that shows added items at once and skips change animations.
 */
package animation;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

// 去掉 change 动画，添加动画时长为 0
public class NoChangeItemAnimator extends DefaultItemAnimator {

    public NoChangeItemAnimator() {
        // 添加动画
        setAddDuration(0);
    }

    /**
     * Reporting both holders as finished right away and returning false tells RecyclerView that no
     * change animation is pending. An updated row is then swapped in place without a crossfade.
     * The old holder is reported with true and the new one with false.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                 RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        if (null != oldHolder) {
            // 不管老的ViewHolder的情况
            dispatchChangeFinished(oldHolder, true);
        }
        if (null != newHolder) {
            // 不管新的ViewHolder的情况
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

}
