/*
 * Tests EventBus delivery by event type. A subscriber to one class gets only posts of that class
 * and nothing after it disposes, and on the shared instance a foreground event produces one resume
 * event. The io scheduler is swapped for trampoline before each test and restored after it.
 */
package app.common;

import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EventBusTest {

    @Before
    public void subscribeOnTheCallingThread() {
        // Any work the bus puts on the io scheduler then runs at once on the test thread, so the
        // assertions see it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // Clears the hook so later tests get the real schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void deliversPostedEventsOfTheObservedTypeUntilUnsubscribed() {
        EventBus bus = new EventBus();
        TestObserver<LoginEvent> login = bus.observeOfType(LoginEvent.class).test();
        LoginEvent event = new LoginEvent();

        bus.post(event);
        // A LogoutEvent must not reach an observer of LoginEvent.
        bus.post(new LogoutEvent());
        login.assertValuesOnly(event);

        login.dispose();
        bus.post(new LoginEvent());
        // The post after dispose is not counted, so the count stays at 1.
        login.assertValueCount(1);
    }

    @Test
    public void appComingToTheForegroundReachesResumeListeners() {
        TestObserver<AppResumeEvent> resume = EventBus.getInstance().observeOfType(AppResumeEvent.class).test();

        EventBus.getInstance().post(new AppBackgroundEvent());
        EventBus.getInstance().post(new AppForegroundEvent());

        // Exactly one: the background event posted first must not produce a resume event.
        resume.assertValueCount(1);
        // The shared instance outlives the test, so the observer is disposed here.
        resume.dispose();
    }
}
