// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk;

import com.measure.sdk.callback.Callback;

public interface ValueListener<T> {

    void onValue(T value);

    void onCallback(Callback callback);
}
