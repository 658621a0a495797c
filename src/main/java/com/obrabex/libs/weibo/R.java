package com.obrabex.libs.weibo;

public final class R {
	public final static class style {
		public static final int obrabex_libs_translateActivity = 2131231139;
	}
}
