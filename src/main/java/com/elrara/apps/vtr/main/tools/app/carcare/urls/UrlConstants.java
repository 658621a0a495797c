/*
 * Holds share and page addresses. appWallUrl is only a path with fixed query values, while
 * downloadUrl follows the environment host from ServerHosts.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.urls;

import com.elrara.apps.vtr.config.WebUrls;

public class UrlConstants {

    public static final String appUrl = WebUrls.sharePage;
    public static final String appWallUrl = String.format("/appwall.html?appId=%s&deviceType=%s", "1001", "1");
    public static final String downloadUrl = ServerHosts.baseUrl + "/download.html";

}
