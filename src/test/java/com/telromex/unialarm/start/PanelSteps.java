package com.telromex.unialarm.start;

import com.p2p.core.P2PHandler;

/**
 * The walk's step for the alarm panel behind a model-3 camera (AV29Panel, in the P2P stand-in):
 * panelalarm:NUMBER=ZONE trips a sensor of zone ZONE (1..8) of the panel on that camera's port; the
 * panel reports the alarm of the zone's type and the app takes it.
 */
public class PanelSteps {

    /** @return whether the step is one of these (and was run) */
    public static boolean run(AppDriver app, String step) throws Exception {
        if (!step.startsWith("panelalarm:")) {
            return false;
        }
        // The zone is 1 when the step has no "="; a zone that is not a number throws
        // NumberFormatException.
        String[] kv = step.substring("panelalarm:".length()).split("=", 2);
        if (!P2PHandler.getInstance().panelAlarm(kv[0], kv.length > 1 ? Integer.parseInt(kv[1]) : 1)) {
            // A refused alarm is only reported, so the walk goes on.
            System.out.println("no alarm: the app has not reached " + kv[0] + ", or the zone is switched off or none");
        }
        // Lets the app take the panel's report before the next step runs.
        app.run(1000);
        return true;
    }
}
