package com.elrara.apps.vtr.vtr;

public class CityCodeUtils {

    /**
     * 将城市Code转化成省份的Code
     *
     * @param cityCode 城市code（前2位表示省份）
     * @return 省份code
     */
    public static final String toProvinceCode(String cityCode) {
        // For example, "320581" becomes "320000". The code needs at least two characters.
        return cityCode.substring(0, 2) + "0000";
    }
}
