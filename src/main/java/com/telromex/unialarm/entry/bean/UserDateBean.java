package com.telromex.unialarm.entry.bean;

/**
 * The names a user can be shown by: nick name, phone number, email.
 */
public class UserDateBean {

    /**
     * Any of the three may be null. Choosing which one to show is up to the caller.
     */
    private String nickName;
    private String phoneNO;
    private String email;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNO() {
        return phoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        this.phoneNO = phoneNO;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
