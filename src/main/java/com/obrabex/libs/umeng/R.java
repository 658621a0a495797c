package com.obrabex.libs.umeng;

public final class R {

	public final static class string {
		public static final int obrabex_libs_umeng_app_key = 2131099947;
		public static final int obrabex_libs_umeng_app_channel = 2131099946;
	}
}
