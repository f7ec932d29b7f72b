/*
 * Carries a title, a url and two flags between Android components as a Parcelable, with each
 * boolean sent as an int.
 */
package com.landania.firefly.data;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpWebData implements Parcelable {
	public String title;
	public boolean titleFlag;
	public String url;
	public boolean loginFlag;

	public static final Parcelable.Creator<JumpWebData> CREATOR = new JumpWebDataCreator();
	
	public JumpWebData(){}
	
	public JumpWebData(Parcel source) {
		title = source.readString();
		// Flags are written as 1 or 0, so any positive int reads as true; the read order must
		// match writeToParcel exactly.
		titleFlag = source.readInt() > 0;
		url = source.readString();
		loginFlag = source.readInt() > 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeInt(titleFlag ? 1 : 0);
		dest.writeString(url);
		dest.writeInt(loginFlag ? 1 : 0);
	}

	
}
