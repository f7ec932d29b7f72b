/*
 * Rebuilds RemoteBanner objects from a Parcel through the RemoteBanner(Parcel) constructor and
 * allocates typed arrays for Android parceling.
 */
package com.landania.firefly.remoteui;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteBannerCreator implements Parcelable.Creator<RemoteBanner> {
    public final RemoteBanner createFromParcel(Parcel parcel) {
        return new RemoteBanner(parcel);
    }

    public final RemoteBanner[] newArray(int size) {
        return new RemoteBanner[size];
    }
}
