/*
 * Receives the outcome of one trigger registration started by EventService.processTriggers:
 * success saves the trigger's timestamp in shared preferences, and failure logs the error and lets
 * the next queued trigger start.
 */
package app.dispatch;

import measurement.EventInterceptor;
import measurement.EventService;
import measurement.TriggerUri;

public class CallbackHolder implements EventInterceptor {

    public final EventService owner;
    public final TriggerUri trigger;

    public CallbackHolder(EventService owner, TriggerUri trigger) {
        this.owner = owner;
        this.trigger = trigger;
    }

    // Kind 15 skips a trigger whose id has this timestamp or a later one.
    public void handleSuccess() {
        owner.getPrefs().getPreferences().edit().putLong("trigger_" + trigger.id, trigger.timestamp).apply();
    }

    public void onFailure(Throwable failure) {
        owner.getLogger().error.log("registerTriggerAsync failed with throwable", failure);
        // This must come before processTriggers, which polls nothing while registering is still
        // true.
        owner.registering = false;
        owner.processTriggers();
    }
}
