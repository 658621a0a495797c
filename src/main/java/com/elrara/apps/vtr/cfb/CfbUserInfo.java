package com.elrara.apps.vtr.cfb;

/**
 * The user data the CFB page asks for: system id, the RSA signature and the encrypted data.
 */
public class CfbUserInfo {
    private final String sysId;
    private final String signData;
    private final String encryptData;

    public CfbUserInfo(String sysId, String signData, String encryptData) {
        this.sysId = sysId;
        this.signData = signData;
        this.encryptData = encryptData;
    }

    public String getSysId() {
        return sysId;
    }

    public String getRsaValue() {
        return signData;
    }

    public String getEncValue() {
        return encryptData;
    }
}
