/*
 * Decides whether the installed version needs no upgrade, an optional one or a forced one. Each of
 * the three version strings is ranked against the other two, and getUpgradeType compares these
 * ranks.
 */
package com.obrabex.libs.matrixupgrade;

import java.math.BigInteger;

public class UpgradeInfo {
    private static final String TAG = UpgradeInfo.class.getSimpleName();
    public static final int UPGRADE_TYPE_FORCE = 0;
    public static final int UPGRADE_TYPE_UPGRADE = 1;
    public static final int UPGRADE_TYPE_NONE = 2;

    private String currentVersion;
    private String lowVersion;
    private String latestVersion;

    private int lowCode;
    private int latestCode;
    private int currentCode;

    private boolean force;

    private String title;
    private String packageUrl;
    private String about;
    private String attachPackage;
    private String attachDesc;

    public UpgradeInfo(String currentVersion,
                       String lowVersion, String latestVersion, boolean isForce,
                       String title, String package_, String about,
                       String attachPackage, String attachDesc) {
        init(currentVersion, lowVersion, latestVersion, isForce,
                title, package_, about,
                attachPackage, attachDesc);
    }

    private void init(String currentVersion,
                      String lowVersion, String latestVersion, boolean isForce,
                      String title, String package_, String about,
                      String attachPackage, String attachDesc) {
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
        this.lowVersion = lowVersion;
        this.force = isForce;
        this.title = title;
        this.packageUrl = package_;
        this.about = about;
        this.attachPackage = attachPackage;
        this.attachDesc = attachDesc;

        // Each code sums two comparisons, so it ranges from -2 to 2: for current 1.5, low 1.0 and
        // latest 2.0 the codes are 0, -2 and 2.
        this.currentCode = compareVersions(this.currentVersion, this.lowVersion)
                + compareVersions(this.currentVersion, this.latestVersion);
        this.lowCode = compareVersions(this.lowVersion, this.currentVersion)
                + compareVersions(this.lowVersion, this.latestVersion);
        this.latestCode = compareVersions(this.latestVersion, this.currentVersion)
                + compareVersions(this.latestVersion, this.lowVersion);
        // If the server sent the two bounds reversed, their names and codes are swapped so low is
        // never ranked above latest; currentCode is unaffected.
        if (this.lowCode > this.latestCode) {
            String tmp = this.lowVersion;
            this.lowVersion = this.latestVersion;
            this.latestVersion = tmp;

            int tmp_code = this.lowCode;
            this.lowCode = this.latestCode;
            this.latestCode = tmp_code;
        }
    }

    /**
     * Compares dot-separated integer segments numerically, left to right, treating absent segments
     * as zero: "1.10" beats "1.9", and "1.2" equals "1.2.0". Each segment must parse as an
     * integer, or BigInteger throws NumberFormatException.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            BigInteger va = i < pa.length ? new BigInteger(pa[i].trim()) : BigInteger.ZERO;
            BigInteger vb = i < pb.length ? new BigInteger(pb[i].trim()) : BigInteger.ZERO;
            int c = va.compareTo(vb);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public String getPackage() {
        return packageUrl;
    }
    public String getTitle() {
        return title;
    }
    public String getAbout() {
        return about;
    }
    public String getAttachPackage() {
        return attachPackage;
    }
    public String getAttachDesc() {
        return attachDesc;
    }

    /**
     * A forced flag always yields FORCE. Otherwise, current at or above latest gives NONE, current
     * at or above low gives UPGRADE, and current below low stays FORCE: with current 1.0, low 1.1
     * and latest 2.0 the codes are -2, 0 and 2, so the result is FORCE.
     */
    public int getUpgradeType() {
        int upgradeType = UPGRADE_TYPE_FORCE;
        if (!force) {
            if (currentCode >= latestCode) {
                upgradeType = UPGRADE_TYPE_NONE;
            }
            else if (currentCode >= lowCode) {
                upgradeType = UPGRADE_TYPE_UPGRADE;
            }
        }
        return upgradeType;
    }
}
