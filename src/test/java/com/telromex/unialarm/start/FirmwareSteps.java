package com.telromex.unialarm.start;

import standin.AppServer;

/**
 * The start's walk step for the hosts' firmware (StartRun): firmware:MODEL=VERSION publishes a
 * firmware version for a host model on the server stand-in, as the maker releases one.
 */
final class FirmwareSteps {
    private FirmwareSteps() {
    }

    /** Runs the step if it is one of these; returns whether it was. */
    static boolean run(AppServer server, String step) {
        if (!step.startsWith("firmware:")) {
            return false;
        }
        // 9 is the length of "firmware:". The split keeps any later "=" inside the version, and a
        // step without "=" publishes an empty version.
        String[] kv = step.substring(9).split("=", 2);
        server.firmware.publish(kv[0], kv.length > 1 ? kv[1] : "");
        return true;
    }
}
