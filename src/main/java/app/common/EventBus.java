/*
 * Process-wide event bus built on an Rx subject: post pushes any object, and observeOfType returns
 * only events of a given class. Because the subject is a PublishSubject, a subscriber sees only
 * events posted after it subscribed.
 */
package app.common;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

public class EventBus {

    /**
     * The holder class defers creating the instance until getInstance first touches it.
     */
    public static class SingletonHolder {
        public static final EventBus instance = new EventBus();

        public static EventBus get() {
            return instance;
        }
    }

    /**
     * Serialized, so post calls from several threads are delivered one at a time.
     */
    public final Subject<Object> subject = PublishSubject.create().toSerialized();

    @NonNull
    public static EventBus getInstance() {
        return SingletonHolder.get();
    }

    public EventBus() {
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Observable<T> observeOfType(@NonNull Class<T> eventType) {
        // subscribeOn moves only the subscribe step to io; each event still reaches subscribers on
        // the thread that called post.
        return subject.ofType(eventType)
                .subscribeOn(Schedulers.io());
    }
}
