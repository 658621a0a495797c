/*
 * Holds web page addresses as constants; most are built by appending a path to
 * ServerConfig.baseUrl when the class loads, so they follow EnvConfig.envIndex.
 */
package com.elrara.apps.vtr.config;

/**
 * appWallPage is the exception: a relative path with its two query values already filled in and no
 * base URL. estimatedPricePage keeps a %s placeholder that a caller must fill with String.format.
 */
public class WebUrls {
    // 加油站的某某市页面
    public static final String gasStationPage = ServerConfig.baseUrl + "/gas_station.html?";
    //违章地点的某某市页面
    public static final String peccancyPage = ServerConfig.baseUrl + "/peccancy_address.html?";
    //软件中心的页面
    public static final String appWallPage = String.format("/appwall.html?appId=%s&deviceType=%s", "1001", "1");

    //缴费地点的页面
    public static final String paymentPlacePage = ServerConfig.baseUrl + "/payment_place.html?";

    //年审流程
    public static final String annualFlowPage = ServerConfig.baseUrl + "/annual_verification_flow.html";
    //年审到期
    public static final String annualExpirePage = ServerConfig.baseUrl + "/annual_verification_expire.html";
    //分享页面
    public static final String sharePage = ServerConfig.baseUrl + "/share_page.html?param=";
    //估价
    public static final String estimatedPricePage = ServerConfig.baseUrl + "/estimated_price.html?shareData=%s";
    //客服帮助
    public static final String serviceHelpPage = ServerConfig.baseUrl + "/service-help.html";

}
