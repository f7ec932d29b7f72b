/*
 * Callbacks for views that respond to a scroll distance and can reset.
 */
package com.telromex.unialarm.widget.discrollview;

public interface Discrollvable {
    void onDiscrollve(float distance);
    void onResetDiscrollve();
}
