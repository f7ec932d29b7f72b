/*
 * Rebuilds UpdateAppInfo objects and arrays from Parcels for the CREATOR field.
 */
package com.landania.firefly.updateapp;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateAppInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new UpdateAppInfo(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new UpdateAppInfo[i];
    }
}
