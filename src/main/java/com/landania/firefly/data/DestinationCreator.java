/*
 * Raw Parcelable.Creator behind Destination.CREATOR, rebuilding instances through the Parcel
 * constructor and allocating Destination arrays.
 */
package com.landania.firefly.data;

import android.os.Parcel;
import android.os.Parcelable;

final class DestinationCreator implements Parcelable.Creator {

	public final Object createFromParcel(final Parcel parcel) {
		return new Destination(parcel);
	}

	public final Object[] newArray(final int size) {
		return new Destination[size];
	}

}
