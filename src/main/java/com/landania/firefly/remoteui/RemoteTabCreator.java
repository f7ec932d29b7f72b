/*
 * Rebuilds RemoteTab objects from a Parcel through the RemoteTab(Parcel) constructor and allocates
 * typed arrays for Android parceling.
 */
package com.landania.firefly.remoteui;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteTabCreator implements Parcelable.Creator<RemoteTab> {
    public final RemoteTab createFromParcel(Parcel parcel) {
        return new RemoteTab(parcel);
    }

    public final RemoteTab[] newArray(int size) {
        return new RemoteTab[size];
    }
}
