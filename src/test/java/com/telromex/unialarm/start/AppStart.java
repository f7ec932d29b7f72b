package com.telromex.unialarm.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.AppServer;

/**
 * Starts the app under Robolectric, its host, against the app server's stand-in on this machine
 * (see README: mvn -B -q test-compile exec:exec@start -Dwalk="..."). The arguments are the
 * walk's steps (see {@link StartRun}).
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        AppServer server = new AppServer(0);
        server.start();
        StartRun.server = "http://127.0.0.1:" + server.getPort();
        StartRun.walk = args.length == 1 ? args[0].trim().split("\\s+") : args;
        if (StartRun.walk.length == 1 && StartRun.walk[0].isEmpty()) {
            StartRun.walk = new String[0];
        }
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // Robolectric leaves threads behind that would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
