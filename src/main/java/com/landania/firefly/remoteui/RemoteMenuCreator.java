/*
 * Rebuilds RemoteMenu objects from a Parcel through the RemoteMenu(Parcel) constructor and
 * allocates typed arrays for Android parceling.
 */
package com.landania.firefly.remoteui;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteMenuCreator implements Parcelable.Creator<RemoteMenu> {
    @Override
    public final RemoteMenu createFromParcel(Parcel parcel) {
        return new RemoteMenu(parcel);
    }

    @Override
    public final RemoteMenu[] newArray(int size) {
        return new RemoteMenu[size];
    }
}
