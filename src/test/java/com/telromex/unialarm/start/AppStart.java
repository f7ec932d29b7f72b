package com.telromex.unialarm.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric, its host (see README: mvn -B -q test-compile exec:exec@start
 * -Dwalk="..."). The arguments are the walk's steps (see {@link StartRun}).
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        // The steps travel to StartRun as one space-joined system property, because JUnitCore runs
        // a class without passing it any arguments.
        System.setProperty(StartRun.WALK, String.join(" ", args));
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves threads behind that would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
