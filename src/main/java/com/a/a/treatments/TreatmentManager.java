/*
 * Reads treatments from a provider once, during construction, and keeps each treatment's id under
 * its key. It then writes all the kept ids to the key-value store as a JSON array string under
 * "_treatment_ids", removing the old entry first. The static create builds the provider from the
 * context and uses a two-thread pool as the executor. The package-private constructor takes these
 * directly.
 */
package com.a.a.treatments;

import com.measure.sdk.TreatmentHost;
import com.a.a.agent.AgentContext;
import com.measure.sdk.agent.logging.Logger;
import com.measure.sdk.agent.util.Preconditions;
import com.measure.sdk.storage.KeyValueStore;
import com.measure.sdk.treatments.Treatment;
import com.a.a.treatments.source.TreatmentProvider;
import com.a.a.treatments.source.TreatmentProviderFactory;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class TreatmentManager implements TreatmentHost {

    private final static Logger LOG = Logger.getLogger(TreatmentManager.class);

    private final ExecutorService executor;

    private final AgentContext context;

    private final TreatmentProvider treatmentProvider;

    private final KeyValueStore storage;

    private final Map<String, Long> treatmentIds;

    public static TreatmentManager create(AgentContext context, KeyValueStore storage) {
        TreatmentProvider treatmentProvider = TreatmentProviderFactory.createProvider(context);

        return new TreatmentManager(context, Executors.newFixedThreadPool(2), storage,  treatmentProvider);
    }

    TreatmentManager(AgentContext context, ExecutorService executor, KeyValueStore storage, TreatmentProvider treatmentProvider) {
        Preconditions.checkNotNull(context, "A valid context wrapper must be provided");
        Preconditions.checkNotNull(executor, "A valid ExecutorService must be provided");


        this.executor           = executor;
        this.context            = context;
        this.treatmentProvider  = treatmentProvider;
        this.storage            = storage;
        // Must be assigned before updateTreatments runs, because that method checks it as a
        // precondition.
        this.treatmentIds       = new ConcurrentHashMap<String, Long>();

        updateTreatments(treatmentProvider.getTreatments());
    }

    /**
     * Example: treatments {"a" with id 3, "b" with id 7} leave the map holding a→3 and b→7 and
     * store the string of a JSONArray of those values, such as [3,7]. The order follows
     * ConcurrentHashMap iteration, not insertion.
     */
    private void updateTreatments(Map<String, Treatment> treatments) {
        Preconditions.checkNotNull(treatments);
        Preconditions.checkState(this.treatmentIds != null);
        Preconditions.checkState(this.storage != null);

        for (Map.Entry<String, Treatment> entry : treatments.entrySet()) {
            // A repeated key overwrites its earlier id, and ids already in the map are kept, so
            // the stored array holds every id in the map, not only the ones just passed.
            treatmentIds.put(entry.getKey(), entry.getValue().getId());
        }

        //Clear old treatments
        storage.remove("_treatment_ids");

        //Set all
        storage.put("_treatment_ids", JSONArrayInstrumentation.toString(new JSONArray(treatmentIds.values())));
    }




}
