/*
 * Plain profile holder that UserManager fills from the server response or from stored preferences;
 * its fields stay null and false until one of those runs.
 */
package com.obrabex.libs.insuranceUser;

public class UserInfo {

    private String name;
    private String avatar;
    private String phone;
    private String idCard;
    /**
     * Filled from the response key "wechat" and stored under "sp_key_weixin_nick_name".
     */
    private String wechatNickName;
    /**
     * Filled from the response key "hasPasswd" and stored under "sp_key_has_pass".
     */
    private boolean hasPassword;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
