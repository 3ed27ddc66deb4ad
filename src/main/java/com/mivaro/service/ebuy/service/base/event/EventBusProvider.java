/*
 * Keeps registered subscribers with their reflected onSuningEvent methods, plus the last sticky
 * event of each class, all in static maps guarded by the class lock. register scans a subscriber
 * once and replays the stored sticky events to it; postEvent and postSticky hand each event to
 * dispatch on the main thread, and dispatch invokes, for every registered subscriber, every method
 * whose parameter type accepts the event. Subscribers stay in the map until unregister is called.
 * Callbacks run outside the lock, so a handler may register, unregister or post without
 * deadlocking.
 */
package com.mivaro.service.ebuy.service.base.event;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件总线<br>
 * A subscriber's methods named onSuningEvent with one parameter receive the events of that
 * parameter's type (and its subtypes), on the main thread. A sticky event is kept (the last one of each
 * class) and handed to subscribers that register later.
 */
public final class EventBusProvider {
    private static final String TAG = "EventBusProvider";
    private static final String METHOD_NAME = "onSuningEvent";

    /**
     * Keyed by the subscriber's equals and hashCode; insertion order is the order in which
     * subscribers are called.
     */
    private static final Map<Object, List<Method>> SUBSCRIBERS = new LinkedHashMap<Object, List<Method>>();
    /**
     * One event per exact class: a later sticky event of the same class replaces the earlier one
     * but keeps its place in the replay order.
     */
    private static final Map<Class<?>, Object> STICKY = new LinkedHashMap<Class<?>, Object>();
    private static Handler sMainHandler;

    private EventBusProvider() {
    }

    public static void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Object> stickies;
        synchronized (EventBusProvider.class) {
            // Registering twice is ignored, so methods aren't scanned again and sticky events
            // aren't replayed again.
            if (SUBSCRIBERS.containsKey(subscriber)) {
                return;
            }
            List<Method> methods = new ArrayList<Method>();
            List<Class<?>> seen = new ArrayList<Class<?>>();
            // Walks from the subscriber's class up to, but not including, Object, and private
            // methods count because declared methods are read.
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (METHOD_NAME.equals(method.getName()) && method.getParameterTypes().length == 1
                            && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()
                            && !seen.contains(method.getParameterTypes()[0])) {
                        seen.add(method.getParameterTypes()[0]);
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
            SUBSCRIBERS.put(subscriber, methods);
            // Copied under the lock so replay runs without it.
            stickies = new ArrayList<Object>(STICKY.values());
        }
        final Object target = subscriber;
        for (final Object event : stickies) {
            // Replays directly on the main thread, otherwise posts each event there; deliver looks
            // the subscriber up again, so one unregistered before a posted replay runs receives
            // nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(target, event);
            } else {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(target, event);
                    }
                });
            }
        }
    }

    public static synchronized void unregister(Object subscriber) {
        SUBSCRIBERS.remove(subscriber);
    }

    public static synchronized boolean isRegistered(Object subscriber) {
        return SUBSCRIBERS.containsKey(subscriber);
    }

    /**
     * 发送事件
     */
    public static void postEvent(final Object event) {
        if (event == null) {
            return;
        }
        // Events posted from the main thread are delivered before postEvent returns; from other
        // threads they are delivered later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    /**
     * 发送粘性事件: kept for later subscribers, then posted.
     */
    public static void postSticky(Object event) {
        if (event == null) {
            return;
        }
        synchronized (EventBusProvider.class) {
            // Stored before posting, so a subscriber registering while the post is pending gets it
            // through replay and may also get it from the post.
            STICKY.put(event.getClass(), event);
        }
        postEvent(event);
    }

    public static synchronized <T> T getStickyEvent(Class<T> eventType) {
        // Looks up the exact class only: a stored subclass event is not returned for its
        // superclass, and null comes back when none is stored.
        return eventType.cast(STICKY.get(eventType));
    }

    public static synchronized void removeStickyEvent(Class<?> eventType) {
        STICKY.remove(eventType);
    }

    /**
     * Created on first use so the class can load before the main looper is touched.
     */
    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static void dispatch(Object event) {
        List<Object> subscribers;
        synchronized (EventBusProvider.class) {
            // A snapshot lets handlers change registrations while dispatch runs through the list.
            subscribers = new ArrayList<Object>(SUBSCRIBERS.keySet());
        }
        for (Object subscriber : subscribers) {
            // Skips subscribers unregistered by an earlier handler during this same dispatch.
            if (isRegistered(subscriber)) {
                deliver(subscriber, event);
            }
        }
    }

    private static void deliver(Object subscriber, Object event) {
        List<Method> methods;
        synchronized (EventBusProvider.class) {
            methods = SUBSCRIBERS.get(subscriber);
        }
        if (methods == null) {
            return;
        }
        for (Method method : methods) {
            // Matching is by instance, so a UserEvent reaches both an onSuningEvent(UserEvent) and
            // an onSuningEvent(SuningEvent) of the same subscriber.
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException e) {
                    SuningLog.e(TAG, e);
                } catch (InvocationTargetException e) {
                    // A runtime exception or error from a handler is rethrown unwrapped, which
                    // ends delivery of this event to the remaining methods and subscribers;
                    // checked exceptions are only logged.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    SuningLog.e(TAG, cause);
                }
            }
        }
    }
}
