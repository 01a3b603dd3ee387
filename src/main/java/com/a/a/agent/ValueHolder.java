/*
 * Keeps the latest value and callback set on it and passes each one to the registered listener at
 * the moment it is set. Every method synchronizes on the instance.
 */
package com.a.a.agent;

import com.measure.sdk.ValueListener;
import com.measure.sdk.ValueReceiver;
import com.measure.sdk.callback.Callback;

public class ValueHolder<T> implements ValueReceiver<T> {
    private ValueListener<T> listener = null;
    private T value = null;
    private Callback callback = null;

    /**
     * A listener registered later does not receive a value or callback that was stored earlier.
     */
    public synchronized void setListener(ValueListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setValue(T value) {
        this.value = value;
        // A null value is still stored, but it is not forwarded to the listener.
        if (listener != null && this.value != null) {
            this.listener.onValue(this.value);
        }
    }

    @Override
    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
        if (this.listener != null && this.callback != null) {
            this.listener.onCallback(callback);
        }
    }
}
