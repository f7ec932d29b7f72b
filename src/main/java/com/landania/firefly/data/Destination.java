/*
 * Holds one destination as plain strings (name, address, distance, phone, two coordinate pairs
 * tagged Gd and Bd, shopCallBack and type) and moves it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must walk the fields in one fixed order,
 * with the Bd pair last after type. CREATOR, a DestinationCreator, calls that constructor when the
 * system rebuilds the object.
 */
package com.landania.firefly.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 目的地实体
 */
public class Destination implements Parcelable {
	private String name;				//目的地名称
	private String address;				//目的地位置
	private String distance;			//距离
	private String callPhone;			//电话
	private String longitudeGd;		 		//高德经度
	private String latitudeGd;				//高德纬度
	/**
	 * The empty default holds only for objects built with the no-argument constructor; the Parcel
	 * constructor overwrites both Bd fields with whatever was written, null included.
	 */
	private String longitudeBd = "";	 	//百度经度
	private String latitudeBd = "";			//百度纬度
	private String shopCallBack;
	private String type;
	
	/**
	 * Android finds this static field by name when unparcelling, and it turns a Parcel back into a
	 * Destination through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Destination> CREATOR = new DestinationCreator();
	public Destination(){
		
	}
	
	/**
	 * Reads must match writeToParcel position for position, since a Parcel holds values without
	 * field names; swapping two reads silently shifts every later value into the wrong field.
	 */
	public Destination(Parcel parcel) {
		this.name = parcel.readString();
		this.address = parcel.readString();
		this.distance = parcel.readString();
		this.callPhone = parcel.readString();
		this.longitudeGd = parcel.readString();
		this.latitudeGd = parcel.readString();
		this.shopCallBack = parcel.readString();
		this.type = parcel.readString();
		this.longitudeBd = parcel.readString();
		this.latitudeBd = parcel.readString();
	}

	public int describeContents() {
		return 0;
	}

	public String getAdress() {
		return address;
	}

	public String getCallPhone() {
		return callPhone;
	}

	public String getDistance() {
		return distance;
	}

	public String getLatitude_bd() {
		return latitudeBd;
	}

	public String getLatitude_gd() {
		return latitudeGd;
	}

	public String getLongitude_bd() {
		return longitudeBd;
	}

	public String getLongitude_gd() {
		return longitudeGd;
	}

	public String getName() {
		return name;
	}

	public String getShopCallBack() {
		return shopCallBack;
	}

	public String getType() {
		return type;
	}

	public void setAdress(String address) {
		this.address = address;
	}

	public void setCallPhone(String callPhone) {
		this.callPhone = callPhone;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLatitude_bd(String latitude_bd) {
		this.latitudeBd = latitude_bd;
	}

	public void setLatitude_gd(String latitude_gd) {
		this.latitudeGd = latitude_gd;
	}

	public void setLongitude_bd(String longitude_bd) {
		this.longitudeBd = longitude_bd;
	}

	public void setLongitude_gd(String longitude_gd) {
		this.longitudeGd = longitude_gd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShopCallBack(String shopCallBack) {
		this.shopCallBack = shopCallBack;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.name);
		out.writeString(this.address);
		out.writeString(this.distance);
		out.writeString(this.callPhone);
		out.writeString(this.longitudeGd);
		out.writeString(this.latitudeGd);
		out.writeString(this.shopCallBack);
		out.writeString(this.type);
		out.writeString(this.longitudeBd);
		out.writeString(this.latitudeBd);
	}
	
}
