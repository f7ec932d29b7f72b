/*
 * Stand-in for the chart library's Legend (com.github.mikephil.charting.components): the key of
 * line colours and labels under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
