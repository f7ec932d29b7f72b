/*
 * Orders map entries by ascending Integer value, returning -1, 0 or 1; keys are ignored, so
 * entries with equal values compare as equal.
 */
package com.landania.firefly.remoteui;

import java.util.Comparator;
import java.util.Map;

final class EntryValueComparator implements
        Comparator<Map.Entry<String, Integer>> {
    @Override
    public final int compare(Map.Entry<String, Integer> lhs,
            Map.Entry<String, Integer> rhs) {
        if (lhs.getValue() < rhs.getValue())
            return -1;
        if (lhs.getValue() > rhs.getValue())
            return 1;
        return 0;
    }
}
