/*
 * Checks that RxLifecycleActivity.bindUntilEvent completes a stream exactly at the named lifecycle
 * event and not at an earlier one.
 */
package lifecycle;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RxLifecycleActivityTest {

    @Test
    public void boundStreamEndsAtTheNamedLifecycleEventOnly() {
        ActivityController<RxLifecycleActivity> controller = Robolectric.buildActivity(RxLifecycleActivity.class).setup();
        RxLifecycleActivity activity = controller.get();
        // Observable.never emits nothing and never completes, so any completion must come from the
        // lifecycle binding.
        TestObserver<Object> untilPause = Observable.never().compose(activity.bindUntilEvent(ActivityEvent.PAUSE)).test();
        TestObserver<Object> untilDestroy = Observable.never().compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).test();

        // Pausing ends only the stream bound to PAUSE.
        controller.pause();
        untilPause.assertComplete();
        untilDestroy.assertNotComplete();

        // Stop comes before destroy so the activity moves through its lifecycle in order; destroy
        // then completes the DESTROY-bound stream.
        controller.stop().destroy();
        untilDestroy.assertComplete();
    }
}
