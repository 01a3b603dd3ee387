/*
 * Checks four behaviours of the agent layer under Robolectric. A context reset replaces the
 * session store and empties the harvest cache, yet keeps the same settings object. Creating a
 * treatment manager writes the ids of the settings' treatments into its key-value store. Creating
 * one with a null store throws IllegalStateException. A value holder passes each value and
 * callback on to its listener in the order they arrive. Each test builds its own context through
 * create().
 */
package com.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.a.a.agent.AgentContext;
import com.a.a.agent.AgentContextImpl;
import com.a.a.agent.ValueHolder;
import com.a.a.treatments.TreatmentManager;
import com.measure.sdk.Configuration;
import com.measure.sdk.ValueListener;
import com.measure.sdk.callback.Callback;
import com.measure.sdk.agent.session.SessionStore;
import com.measure.sdk.agent.util.DeviceInfo;
import com.measure.sdk.settings.Settings;
import com.measure.sdk.storage.KeyValueStore;
import com.measure.sdk.treatments.Treatment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    /**
     * Builds a context from a default Configuration, the Robolectric application, a new
     * DeviceInfo, false and an empty map; each test calls it once, so its assertions compare
     * objects from one context.
     */
    private static AgentContext create() {
        return AgentContextImpl.create(new Configuration(), RuntimeEnvironment.getApplication(), new DeviceInfo(), false,
                new HashMap<String, String>());
    }

    @Test
    public void resetStartsANewSessionAndEmptiesTheCacheOnly() {
        AgentContext context = create();
        SessionStore session = context.getSessionStore();
        Settings settings = context.getSettings();
        context.getHarvestCache().add("measurement");

        context.reset();

        assertNotSame(session, context.getSessionStore());
        assertEquals(0, context.getHarvestCache().size());
        assertSame(settings, context.getSettings());
    }

    @Test
    public void treatmentIdsAreMirroredToTheStore() throws Exception {
        AgentContext context = create();
        context.getSettings().getTreatments().put("color", new Treatment(7));
        context.getSettings().getTreatments().put("size", new Treatment(12));
        KeyValueStore store = new KeyValueStore();

        TreatmentManager.create(context, store);

        // The ids are kept as one JSON array string under "_treatment_ids"; reading them into a
        // set makes the check ignore order, so [12,7] and [7,12] both pass.
        JSONArray ids = new JSONArray(store.get("_treatment_ids"));
        Set<Long> found = new HashSet<Long>();
        for (int i = 0; i < ids.length(); i++) {
            found.add(ids.getLong(i));
        }
        assertEquals(new HashSet<Long>(Arrays.asList(7L, 12L)), found);
    }

    @Test(expected = IllegalStateException.class)
    public void aManagerWithoutAStoreFails() {
        TreatmentManager.create(create(), null);
    }

    @Test
    public void holderForwardsValuesAndCallbacksToItsListener() {
        final List<Object> heard = new ArrayList<Object>();
        ValueHolder<String> holder = new ValueHolder<String>();
        holder.setListener(new ValueListener<String>() {
            public void onValue(String value) {
                heard.add(value);
            }

            public void onCallback(Callback callback) {
                heard.add(callback);
            }
        });
        Callback callback = new Callback() {
        };
        holder.setValue("seven");
        holder.setCallback(callback);
        // The list must hold the value before the callback, the same order as the setValue and
        // setCallback calls above.
        assertEquals(Arrays.asList("seven", callback), heard);
    }
}
