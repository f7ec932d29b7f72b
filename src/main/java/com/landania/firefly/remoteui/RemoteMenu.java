/*
 * Represents a menu node with display, link and ordering attributes plus an optional list of child
 * menus, and it can travel through an Android Parcel. Children are sorted by menuSort, lowest
 * first, after every addChildMenu call. cloneExcludeChildMenus copies all other fields onto
 * another instance and leaves that instance's child list unchanged. Parcel writing and reading
 * must use the same field order, with the children nested recursively.
 */
package com.landania.firefly.remoteui;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteMenu implements Parcelable{

	/**
	 * Values for urlType, which is stored as a short.
	 */
	public static final int URL_TYPE_SUB_MENU = 1;
	public static final int URL_TYPE_WEB = 2;
	public static final int URL_TYPE_NATIVE = 3;

	private String menuId;
	private String menuName;
	/**
	 * Defaults for a menu built with the no-argument constructor: active, title shown, no login
	 * needed. The Parcel constructor overwrites all of them.
	 */
	private boolean menuStatus = true;
	private String menuDesc;
	private String imgName;
	private long imgSize;
	private String areaNum;
	private short urlType;
	private String menuUrl;
	private String menuUrlSign;
	private boolean loginFlag = false;
	private String menuParent;
	private String verStus;
	private boolean titleFlag = true;
	private int menuSort;
	private String menuMark1;
	private String menuMark2;
	private String menuMark3;
	private String urlParam;
	private String uiTemplate;
	private List<RemoteMenu> childMenus;

	/**
	 * Public, mutable flag, copied by cloneExcludeChildMenus and written last to the Parcel.
	 */
	public boolean isChecked;

	public RemoteMenu() {
	}

	/**
	 * Copies every field except childMenus from origin to cloned, so cloned keeps its own child
	 * list, possibly null. Does nothing if either argument is null.
	 */
	public static void cloneExcludeChildMenus(RemoteMenu origin, RemoteMenu cloned) {

		if (origin != null && cloned != null) {
			cloned.setAreaNum(origin.getAreaNum());
			cloned.setImgName(origin.getImgName());
			cloned.setImgSize(origin.getImgSize());
			cloned.setLoginFlag(origin.getLoginFlag());
			cloned.setMenuDesc(origin.getMenuDesc());
			cloned.setMenuId(origin.getMenuId());
			cloned.setMenuMark1(origin.getMenuMark1());
			cloned.setMenuMark2(origin.getMenuMark2());
			cloned.setMenuMark3(origin.getMenuMark3());
			cloned.setMenuName(origin.getMenuName());
			cloned.setMenuParent(origin.getMenuParent());
			cloned.setMenuSort(origin.getMenuSort());
			cloned.setMenuStus(origin.getMenuStus());
			cloned.setMenuUrl(origin.getMenuUrl());
			cloned.setMenuUrlSign(origin.getMenuUrlSign());
			cloned.setTitleFlag(origin.getTitleFlag());
			cloned.setUiTemplate(origin.getUiTemplate());
			cloned.setUrlParam(origin.getUrlParam());
			cloned.setUrlType(origin.getUrlType());
			cloned.setVerStus(origin.getVerStus());

			cloned.isChecked = origin.isChecked;
		}
	}

	/**
	 * Linear search by menuId that returns the first match. Returns null for an empty id, an empty
	 * list or no match.
	 */
	public static RemoteMenu getMenu(List<RemoteMenu> array, String id) {

		if (TextUtils.isEmpty(id)){
			return null;
		}

		if (array == null || array.size() <= 0){
			return null;
		}

		for (RemoteMenu remoteMenu : array) {
			if (id.equals(remoteMenu.getMenuId())){
				return remoteMenu;
			}
		}

		return null;
	}

	/**
	 * Creates the list even when menu is null, so getChildMenus is non-null afterwards.
	 * Collections.sort is stable, so menus with equal menuSort keep their insertion order.
	 * Example: children with sort 1 and 3, add one with sort 2, and the order becomes 1, 2, 3.
	 */
	public void addChildMenu(RemoteMenu menu) {

		if (childMenus == null){
			childMenus = new ArrayList<RemoteMenu>();
		}

		if (menu != null) {
			childMenus.add(menu);
			Collections.sort(childMenus, new MenuSortComparator());

		}
	}

	/**
	 * Appends all the menus without checking for duplicates, then sorts once. A null or empty list
	 * only ensures that childMenus exists.
	 */
	public void addChildMenu(List<RemoteMenu> menus) {

		if (childMenus == null){
			childMenus = new ArrayList<RemoteMenu>();
		}

		if (menus != null && menus.size() > 0) {
			childMenus.addAll(menus);
			Collections.sort(childMenus, new MenuSortComparator());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Matches by menuId only and returns false if the argument or its id is null. This is an
	 * overload taking RemoteMenu, so Java selects it only when the argument's static type is
	 * RemoteMenu.
	 */
	public boolean equals(RemoteMenu menu) {

		if (menu == null || menu.getMenuId() == null)
			return false;

		return menu.getMenuId().equals(menuId);
	}

	public String getAreaNum() {
		return areaNum;
	}

	public List<RemoteMenu> getChildMenus() {
		return childMenus;
	}

	public String getImgName() {
		return imgName;
	}

	public long getImgSize() {
		return imgSize;
	}

	public boolean getLoginFlag() {
		return loginFlag;
	}

	public String getMenuDesc() {
		return menuDesc;
	}

	public String getMenuId() {
		return menuId;
	}

	public String getMenuMark1() {
		return menuMark1;
	}

	public String getMenuMark2() {
		return menuMark2;
	}

	public String getMenuMark3() {
		return menuMark3;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuParent() {
		return menuParent;
	}

	public int getMenuSort() {
		return menuSort;
	}

	public boolean getMenuStus() {
		return menuStatus;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public String getMenuUrlSign() {
		return menuUrlSign;
	}

	public boolean getTitleFlag() {
		return titleFlag;
	}

	public String getUiTemplate() {
		return uiTemplate;
	}

	public String getUrlParam() {
		return urlParam;
	}

	public short getUrlType() {
		return urlType;
	}

	public String getVerStus() {
		return verStus;
	}

	@Override
	public int hashCode() {
		// Uses menuId alone.
		return this.menuId.hashCode();
	}

	/**
	 * Does nothing before any child list exists.
	 */
	public void removeChildMenu(RemoteMenu menu) {

		if (childMenus != null) {
			childMenus.remove(menu);
		}
	}

	/**
	 * Removes each given menu in turn and returns early when either list is null or the given list
	 * is empty.
	 */
	public void removeChildMenu(List<RemoteMenu> menu) {

		if (childMenus == null || menu == null || menu.size() <= 0){
			return;
		}

		for (RemoteMenu remoteMenu : menu) {
			childMenus.remove(remoteMenu);
		}
	}

	public void setAreaNum(String areaNum) {
		this.areaNum = areaNum;
	}

	/**
	 * Stores the given list itself, so later add or remove calls change the caller's list. The
	 * list is not re-sorted until the next addChildMenu.
	 */
	public void setChildMenus(List<RemoteMenu> childMenus) {
		this.childMenus = childMenus;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public void setImgSize(long imgSize) {
		this.imgSize = imgSize;
	}

	public void setLoginFlag(boolean loginFlag) {
		this.loginFlag = loginFlag;
	}

	public void setMenuDesc(String menuDesc) {
		this.menuDesc = menuDesc;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public void setMenuMark1(String menuMark1) {
		this.menuMark1 = menuMark1;
	}

	public void setMenuMark2(String menuMark2) {
		this.menuMark2 = menuMark2;
	}

	public void setMenuMark3(String menuMark3) {
		this.menuMark3 = menuMark3;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuParent(String menuParent) {
		this.menuParent = menuParent;
	}

	public void setMenuSort(int menuSort) {
		this.menuSort = menuSort;
	}

	public void setMenuStus(boolean menuStatus) {
		this.menuStatus = menuStatus;
	}

	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}

	public void setMenuUrlSign(String menuUrlSign) {
		this.menuUrlSign = menuUrlSign;
	}

	public void setTitleFlag(boolean titleFlag) {
		this.titleFlag = titleFlag;
	}

	public void setUiTemplate(String uiTemplate) {
		this.uiTemplate = uiTemplate;
	}

	public void setUrlParam(String urlParam) {
		this.urlParam = urlParam;
	}

	public void setUrlType(short urlType) {
		this.urlType = urlType;
	}

	public void setVerStus(String verStus) {
		this.verStus = verStus;
	}

	/**
	 * urlType is widened to an int, booleans are written as 1 or 0, and childMenus goes through
	 * writeList, which writes each nested RemoteMenu in turn. The Parcel constructor must read in
	 * this exact order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.menuId);
		dest.writeString(this.menuName);
		dest.writeInt(this.menuStatus ? 1 : 0);
		dest.writeString(this.menuDesc);
		dest.writeString(this.imgName);
		dest.writeLong(this.imgSize);
		dest.writeString(this.areaNum);
		dest.writeInt(this.urlType);
		dest.writeString(this.menuUrl);
		dest.writeString(this.menuUrlSign);
		dest.writeInt(this.loginFlag ? 1 : 0);
		dest.writeString(this.menuParent);
		dest.writeString(this.verStus);
		dest.writeInt(this.titleFlag ? 1 : 0);
		dest.writeInt(this.menuSort);
		dest.writeString(this.menuMark1);
		dest.writeString(this.menuMark2);
		dest.writeString(this.menuMark3);
		dest.writeString(this.urlParam);
		dest.writeString(this.uiTemplate);
		dest.writeList(this.childMenus);

		dest.writeInt(isChecked ? 1 : 0);
	}

	public static final Parcelable.Creator<RemoteMenu> CREATOR = new RemoteMenuCreator();

	/**
	 * Mirrors writeToParcel. urlType is narrowed back to a short, and childMenus is read with
	 * RemoteMenu's class loader so the nested menus can be rebuilt.
	 */
	public RemoteMenu(Parcel in) {

		this.menuId = in.readString();
		this.menuName = in.readString();
		this.menuStatus = in.readInt() > 0;
		this.menuDesc = in.readString();
		this.imgName = in.readString();
		this.imgSize = in.readLong();
		this.areaNum = in.readString();
		this.urlType = (short) in.readInt();
		this.menuUrl = in.readString();
		this.menuUrlSign = in.readString();
		this.loginFlag = in.readInt() > 0;
		this.menuParent = in.readString();
		this.verStus = in.readString();
		this.titleFlag =  in.readInt() > 0;
		this.menuSort = in.readInt();
		this.menuMark1 = in.readString();
		this.menuMark2 = in.readString();
		this.menuMark3 = in.readString();
		this.urlParam = in.readString();
		this.uiTemplate = in.readString();
		this.childMenus = in.readArrayList(RemoteMenu.class.getClassLoader());

		this.isChecked = in.readInt() > 0;
	}

	/**
	 * Sorts by menuSort, lowest first, comparing with > and < so very large or negative values
	 * cannot overflow as a subtraction would. The casts throw ClassCastException for any element
	 * that is not a RemoteMenu.
	 */
	final class MenuSortComparator implements Comparator {

		@Override
		public final int compare(Object o1, Object o2) {

			final RemoteMenu menu1 = (RemoteMenu) o1;
			final RemoteMenu menu2 = (RemoteMenu) o2;

			if (menu1.getMenuSort() > menu2.getMenuSort()){
				return 1;
			}else if (menu1.getMenuSort() < menu2.getMenuSort()){
				return -1;
			}else{
				return 0;
			}
		}
	}
}
