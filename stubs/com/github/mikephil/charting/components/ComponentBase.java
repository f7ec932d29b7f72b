/*
 * Stand-in for the chart library's ComponentBase (com.github.mikephil.charting.components): the
 * part common to a chart's axes, legend and description: whether it is drawn.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
