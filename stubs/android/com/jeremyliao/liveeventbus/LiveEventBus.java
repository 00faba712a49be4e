/* Stand-in for the com.jeremyliao.liveeventbus library (not served): a keyed event bus. Each key
   is one channel holding its last value; observers are bound to a LifecycleOwner, get the last
   value replayed (observeSticky) or only values posted after they subscribed (observe), receive on
   the main thread while the owner is started, and are removed when it is destroyed. Values are not
   type-checked. */
package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Observable<Object>> mChannels = new HashMap<>();

    private LiveEventBus() {
    }

    public static LiveEventBus get() {
        return INSTANCE;
    }

    public synchronized Observable<Object> with(String key) {
        Observable<Object> channel = mChannels.get(key);
        if (channel == null) {
            channel = new Observable<>();
            mChannels.put(key, channel);
        }
        return channel;
    }

    /** The same channel as with(key); the type only serves the caller's generics. */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> with(String key, Class<T> type) {
        return (Observable<T>) (Observable<?>) with(key);
    }

    public static class Observable<T> {

        /** How many values have been set, so that observe can skip the one held before it. */
        private int mVersion;

        private final MutableLiveData<T> mData = new MutableLiveData<T>() {
            @Override
            public void setValue(T value) {
                mVersion++;
                super.setValue(value);
            }
        };

        /** Callable from any thread; the value is set on the main thread. */
        public void post(final T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mData.setValue(value);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mData.setValue(value);
                    }
                });
            }
        }

        public void postDelay(final T value, long delayMillis) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mData.setValue(value);
                }
            }, delayMillis);
        }

        /** Must be called on the main thread. */
        public void observeSticky(LifecycleOwner owner, Observer<T> observer) {
            mData.observe(owner, observer);
        }

        /** Must be called on the main thread; the value held before this call is not delivered. */
        public void observe(LifecycleOwner owner, final Observer<T> observer) {
            final int since = mVersion;
            mData.observe(owner, new Observer<T>() {
                @Override
                public void onChanged(T value) {
                    if (mVersion > since) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
