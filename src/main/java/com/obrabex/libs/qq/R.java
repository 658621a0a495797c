package com.obrabex.libs.qq;

public final class R {

	public static final class style {
        public static final int obrabex_libs_translateActivity = 0x7f0801a3;
	}

	public static final class string {
		public static final int tencent_scheme = 0x7f060115;
	}

}
