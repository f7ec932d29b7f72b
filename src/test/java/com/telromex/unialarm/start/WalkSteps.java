package com.telromex.unialarm.start;

/**
 * The walk's steps (StartRun) that reach dialogs, popup windows, list rows, pickers and pagers, each
 * through AppDriver as a user's finger would.
 */
public class WalkSteps {
    /**
     * The steps that reach dialogs, popups, list rows, pickers and pagers: longclick:ID,
     * longclicktext:TEXT, row:LIST=N and row:LIST=N:ID (row N from 0 of the list with the id, or
     * the view with the id in that row), longrow:LIST=N and longrow:LIST=N:ID, pick:ID=N (entry N
     * of a spinner or wheel), date:YYYY-MM-DD (on the date picker on top), pull:ID (pulls a list
     * down to refresh it), swipe:ID and swipe:ID=back (a pager to its next or previous page),
     * back.
     *
     * @return whether the step is one of these (and was run)
     */
    public static boolean run(AppDriver app, String step) throws Exception {
        // For "back" there is no ':', so indexOf gives -1 and arg is the whole step, which that
        // branch does not use.
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("longclick:")) {
            app.longClick(arg);
        } else if (step.startsWith("longclicktext:")) {
            app.longClickText(arg);
        } else if (step.startsWith("row:") || step.startsWith("longrow:")) {
            String[] kv = arg.split("=", 2);
            // row:lv=2:btn_setting gives the list lv, row 2 and the view btn_setting. Without
            // ":ID" the id is null and the row itself is clicked.
            String[] nv = kv[1].split(":", 2);
            if (step.startsWith("row:")) {
                app.clickRow(kv[0], Integer.parseInt(nv[0]), nv.length > 1 ? nv[1] : null);
            } else {
                app.longClickRow(kv[0], Integer.parseInt(nv[0]), nv.length > 1 ? nv[1] : null);
            }
        } else if (step.startsWith("pick:")) {
            String[] kv = arg.split("=", 2);
            app.pick(kv[0], Integer.parseInt(kv[1]));
        } else if (step.startsWith("date:")) {
            app.pickDate(arg);
        } else if (step.startsWith("pull:")) {
            app.pull(arg);
        } else if (step.startsWith("swipe:")) {
            String[] kv = arg.split("=", 2);
            // The pager goes forward unless the value is exactly "back".
            app.swipe(kv[0], kv.length < 2 || !kv[1].equals("back"));
        } else if (step.equals("back")) {
            app.back();
        } else {
            // Returning false lets StartRun try its next handler.
            return false;
        }
        // Every step handled here is followed by 300 ms of running.
        app.run(300);
        return true;
    }
}
