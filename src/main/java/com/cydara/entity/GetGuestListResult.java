/*
 * Holds a guest-sharing list result: accepted guests, pending guests, and a count and limit stored
 * as strings that the getters turn into ints. Whenever a list is present, its size takes
 * precedence over the stored count. The free share slots are computed from the limit minus both
 * counts rather than read from a field. Guests are compared by id only, which lets removeGuest
 * drop an entry using any bean with the same id.
 */
package com.cydara.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGuestListResult extends HttpResult implements Serializable {
    /**
     * Defaults that apply until set: a count of zero and a limit of ten.
     */
    private String GuestCount = "0";
    private String GuestMax = "10";
    private int CanShareCount;
    private ArrayList<GuestListBean> GuestList = null;
    private ArrayList<PreGuestListBean> PreGuestList = null;

    /**
     * Prefers the real list size, and parses the stored text only when there is no list. For
     * example, "3" gives 3, while "x" is logged and gives 0.
     */
    public int getGuestCount() {
        if (GuestList != null) {
            return GuestList.size();
        }
        int guestCount = 0;
        try {
            guestCount = Integer.parseInt(GuestCount);
        } catch (NumberFormatException e) {
            Log.e("cydara", "NumberFormatException getGuestCount error :" + GuestCount);
        }
        return guestCount;
    }

    /**
     * No pending list means zero pending guests.
     */
    public int getPreGuestCount() {
        if (PreGuestList != null) {
            return PreGuestList.size();
        }
        return 0;
    }

    public ArrayList<PreGuestListBean> getPreGuestList() {
        return PreGuestList;
    }

    public void setPreGuestList(ArrayList<PreGuestListBean> preGuestList) {
        PreGuestList = preGuestList;
    }

    public void setGuestCount(String guestCount) {
        GuestCount = guestCount;
    }

    public ArrayList<GuestListBean> getGuestList() {
        return GuestList;
    }

    public void setGuestList(ArrayList<GuestListBean> guestList) {
        GuestList = guestList;
    }

    /**
     * Parses the limit text. A non-numeric value is logged and gives 0, which in turn drives
     * getCanShareCount to 0.
     */
    public int getGuestMax() {
        int guestMax = 0;
        try {
            guestMax = Integer.parseInt(GuestMax);
        } catch (NumberFormatException e) {
            Log.e("cydara", "NumberFormatException getGuestMax error :" + GuestMax);
        }
        return guestMax;
    }

    public void setGuestMax(String guestMax) {
        GuestMax = guestMax;
    }

    /**
     * Computed rather than read from CanShareCount. With a limit of 10, 3 guests and 2 pending it
     * returns 5, while 12 guests and 2 pending give -4, which is clamped to 0.
     */
    public int getCanShareCount() {
        return Math.max(getGuestMax() - getGuestCount() - getPreGuestCount(), 0);
    }

    public void setCanShareCount(int canShareCount) {
        CanShareCount = canShareCount;
    }

    /**
     * Int codes for a guest's status; GuestListBean.getStatus falls back to DEFAUlT when its text
     * does not parse.
     */
    public static class Status {
        public final static int DEFAUlT = 0;
        public final static int NEW_ADD = 1;
        public final static int ALREADY_PULL = 2;
        public final static int READ = 3;
        public final static int REJECT = 4;
        public final static int IGNORE = 5;
    }

    /**
     * One accepted guest. Numeric fields are stored as text and parsed in their getters, and each
     * getter handles a parse failure in its own way.
     */
    public static class GuestListBean implements Serializable {
        private String GuestID;
        private String ImageID;
        private String ImageURL;
        private String Permission;
        private String Name;
        private String CreateTime;
        private String Status;
        private String NickName;
        private String SupportPermission;

        public String getGuestID() {
            return GuestID;
        }

        public void setGuestID(String guestID) {
            GuestID = guestID;
        }

        public String getImageID() {
            return ImageID;
        }

        public void setImageID(String imageID) {
            ImageID = imageID;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        /**
         * Unlike getSupportPermission, this does not catch a null or non-numeric value, so the
         * NumberFormatException reaches the caller.
         */
        public long getPermission() {
            return Long.parseLong(Permission);
        }

        public void setPermission(String permission) {
            Permission = permission;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        /**
         * Null or unparsable status text quietly yields DEFAUlT (0).
         */
        public int getStatus() {
            int status = GetGuestListResult.Status.DEFAUlT;
            try {
                status = Integer.parseInt(this.Status);
            } catch (NumberFormatException e) {
            }
            return status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        /**
         * Null or unparsable text quietly yields 0.
         */
        public long getSupportPermission() {
            long supportPermission = 0;
            try {
                supportPermission = Long.parseLong(this.SupportPermission);
            } catch (NumberFormatException e) {
            }
            return supportPermission;
        }

        public void setSupportPermission(String supportPermission) {
            SupportPermission = supportPermission;
        }

        /**
         * Two beans are equal only when both ids are non-empty and match; every other pair,
         * including beans with empty ids, compares unequal.
         */
        @Override
        public boolean equals(Object o) {

            if (o == null) {
                return false;
            }
            if (o instanceof GuestListBean) {
                GuestListBean bean = (GuestListBean) o;
                if (!TextUtils.isEmpty(this.GuestID) && !TextUtils.isEmpty(bean.GuestID)) {
                    return this.GuestID.equals(bean.getGuestID());
                }
            }
            return false;
        }

        /**
         * Empty ids hash to 0 and equal ids hash alike, which keeps hashCode consistent with
         * equals.
         */
        @Override
        public int hashCode(){
            if (TextUtils.isEmpty(GuestID)) {
                return 0;
            }
            return GuestID.hashCode();
        }

        @Override
        public String toString() {
            return "GuestListBean{" +
                "GuestID='" + GuestID + '\'' +
                ", ImageID='" + ImageID + '\'' +
                ", ImageURL='" + ImageURL + '\'' +
                ", Permission='" + Permission + '\'' +
                ", Name='" + Name + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Status='" + Status + '\'' +
                ", NickName='" + NickName + '\'' +
                ", SupportPermission='" + SupportPermission + '\'' +
                '}';
        }
    }

    /**
     * One pending guest. Within this class it only adds to the pending count, and it defines no
     * custom equality.
     */
    public static class PreGuestListBean implements Serializable{
        private String GuestID;
        private String Permission;
        private String CreateTime;
        private String NickName;


        public String getGuestID() {
            return GuestID;
        }

        public void setGuestID(String GuestID) {
            this.GuestID = GuestID;
        }

        public String getPermission() {
            return Permission;
        }

        public void setPermission(String Permission) {
            this.Permission = Permission;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        @Override
        public String toString() {
            return "PreGuestListBean{" +
                "GuestID='" + GuestID + '\'' +
                ", Permission='" + Permission + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", NickName='" + NickName + '\'' +
                '}';
        }
    }

    /**
     * ArrayList.remove relies on equals, so this drops the first entry whose non-empty id matches
     * the given bean. A null or empty list is left untouched.
     */
    public void removeGuest(GuestListBean bean){
        if (GuestList != null && GuestList.size() > 0) {
            GuestList.remove(bean);
        }
    }

    /**
     * Prefixes the inherited toString output; the pending list and the limit are not shown.
     */
    @Override
    public String toString() {
        return "GetGuestListResult{" + super.toString() +
            "GuestCount='" + GuestCount + '\'' +
            ", GuestList=" + GuestList +
            '}';
    }
}
