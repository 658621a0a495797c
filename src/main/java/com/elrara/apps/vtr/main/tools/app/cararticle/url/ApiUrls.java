/*
 * Picks the article API base URL from a fixed host list, indexed by the build's environment
 * setting.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.url;

import com.elrara.apps.vtr.config.EnvConfig;

public class ApiUrls {
	private static final String[] hosts = new String[] {"news.example", "news-staging.example"};
	public static String baseUrl = "http://" + hosts[EnvConfig.envIndex];	
}
