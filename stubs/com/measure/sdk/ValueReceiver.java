// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk;

import com.measure.sdk.callback.Callback;

public interface ValueReceiver<T> {

    void setValue(T value);

    void setCallback(Callback callback);
}
