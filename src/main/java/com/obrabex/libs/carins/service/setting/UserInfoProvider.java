package com.obrabex.libs.carins.service.setting;

import com.obrabex.libs.insuranceUser.UserFacade;
import com.obrabex.libs.insuranceUser.UserInfo;

/**
 * The signed-in user's details, as the insurance user library keeps them.
 */
public class UserInfoProvider {
    private static UserInfoProvider instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new UserInfoProvider();
        }
    }

    public static synchronized UserInfoProvider getInstance() {
        init();
        return instance;
    }

    /** The user's phone, or "" when unknown. */
    public String getPhone() {
        UserInfo info = UserFacade.getUserInfo();
        return info == null || info.getPhone() == null ? "" : info.getPhone();
    }
}
