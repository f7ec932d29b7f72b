package com.landania.firefly.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator: callers receive Object and cast to JumpWebData.
 */
final class JumpWebDataCreator implements Parcelable.Creator {

  public final Object createFromParcel(final Parcel parcel) {
    JumpWebData data = new JumpWebData(parcel);
    return data;
  }

  /**
   * Returns an array of nulls of the given size, as Parcelable requires.
   */
  public final Object[] newArray(final int size) {
    JumpWebData[] data = new JumpWebData[size];
    return data;
  }

}
