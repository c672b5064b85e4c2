/*
 * A MutableLiveData that delivers each set value once: setValue stores the value and marks it
 * pending. Every observer is wrapped so it reads the stored value only while the value is pending,
 * and the flag is cleared after the first delivery.
 */
package app.common;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class StickyLiveData<T> extends MutableLiveData<T> {

    public T value;
    public boolean pending = false;

    @MainThread
    public void clearValue() {
        // null also counts as a new value, so observers receive null once.
        setValue(null);
    }

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // The wrapper ignores the value LiveData hands over and uses the stored one. Once one
        // observer consumes it, other observers and re-attached ones get nothing until the next
        // setValue.
        super.observe(owner, ignored -> dispatchPending(observer, ignored));
    }

    public final void dispatchPending(Observer<? super T> observer, Object ignored) {
        if (pending) {
            observer.onChanged(value);
            pending = false;
        }
    }

    @MainThread
    @Override
    public void setValue(T value) {
        // postValue ends up here too, because the runnable LiveData posts to the main thread calls
        // setValue.
        this.value = value;
        this.pending = true;
        super.setValue(value);
    }
}
