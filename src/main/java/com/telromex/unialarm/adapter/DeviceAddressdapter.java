package com.telromex.unialarm.adapter;

import android.content.Context;

/**
 * Wheel of a device's address, 1 up to the number of addresses that its type has (setCount).
 */
public class DeviceAddressdapter extends DateNumericAdapter {

    public DeviceAddressdapter(Context context, int count) {
        super(context, 1, count);
    }

    public void setCount(int count) {
        // start stays 1, so count 8 gives end 8 and a wheel from 1 to 8.
        end = start + count - 1;
    }
}
