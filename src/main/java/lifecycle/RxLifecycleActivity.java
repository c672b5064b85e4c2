/*
 * Pushes each lifecycle callback into a BehaviorSubject, which replays the latest event to new
 * subscribers, and bindUntilEvent builds a transformer from that subject that ends a stream when
 * the chosen event arrives. CREATE, START and RESUME are emitted after super, while PAUSE, STOP
 * and DESTROY are emitted before super, so bound streams see each event while the activity is
 * still in that state.
 */
package lifecycle;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Activity that emits its lifecycle as {@link ActivityEvent}s, so a stream composed with
 * {@link #bindUntilEvent(ActivityEvent)} completes when that event comes.
 */
public class RxLifecycleActivity extends AppCompatActivity {
    /**
     * Starts with no value, so a transformer bound before onCreate sees nothing until the first
     * callback emits.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // For example, bindUntilEvent(DESTROY) on a stream subscribed in onCreate keeps it running
        // through pause and stop and ends it at onDestroy.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // Emitted before super so streams bound to PAUSE end before the activity actually pauses.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
