/*
 * Holds a result that adds an upgrade flag, two int markers, a device token and an account to the
 * inherited fields, and masks a missing account with a placeholder.
 */
package com.cydara.entity;

import android.text.TextUtils;

public class DeviceBindMasterResult extends HttpResult{
	private String LastUpgradeFlag;
	private int isPackage; // 是否有套餐
	private int firstBind; // 首次绑定标识
	private String devToken;
	private String Account;



	public String getLastUpgradeFlag() {
		return LastUpgradeFlag;
	}

	public void setLastUpgradeFlag(String lastUpgradeFlag) {
		LastUpgradeFlag = lastUpgradeFlag;
	}

	public int getIsPackage() {
		return isPackage;
	}

	public void setIsPackage(int isPackage) {
		this.isPackage = isPackage;
	}

	/**
	 * Returns the raw int despite the is-prefix, so callers must compare it to a value themselves.
	 */
	public int isFirstBind() {
		return firstBind;
	}

	public void setFirstBind(int firstBind) {
		this.firstBind = firstBind;
	}

	/**
	 * A null or empty account gives the placeholder "****", so this getter never returns null.
	 */
	public String getAccount() {
		if (TextUtils.isEmpty(Account)) {
			return "****";
		}
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getDevToken() {
		return devToken;
	}

	public void setDevToken(String devToken) {
		this.devToken = devToken;
	}

	@Override
	public String toString() {
		return "DeviceBindMasterResult{" +
			"LastUpgradeFlag='" + LastUpgradeFlag + '\'' +
			", isPackage=" + isPackage +
			", firstBind=" + firstBind +
			", devToken=" + devToken +
			", Account='" + Account + '\'' +
			'}';
	}
}
