/*
 * Activity-scoped state shared by the two login fragments: the entered phone number, created
 * lazily on first access, and a sticky stream of pending tasks.
 */
package app.session;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.common.StickyLiveData;

public class LoginViewModel extends ViewModel {

    public final StickyLiveData<Runnable> pendingTasks = new StickyLiveData<>();
    public MutableLiveData<String> phone;

    @NonNull
    public StickyLiveData<Runnable> getPendingTasks() {
        return pendingTasks;
    }

    @NonNull
    public MutableLiveData<String> getPhone() {
        if (phone == null) {
            phone = new MutableLiveData<>();
        }
        return phone;
    }
}
