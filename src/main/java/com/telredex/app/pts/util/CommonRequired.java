package com.telredex.app.pts.util;

import java.util.HashMap;

/**
 * Apps a theme type needs (requiredPkgMap) and apps whose earlier theme must go before a new one
 * is installed (uninstallPkgMap), by server type. Types not listed need nothing.
 */
public class CommonRequired {

	public static final HashMap<String, String[]> requiredPkgMap = new HashMap<>();
	public static final HashMap<String, String[]> uninstallPkgMap = new HashMap<>();

	static {
		requiredPkgMap.put("kt30", new String[]{"com.kakao.talk"});
		requiredPkgMap.put("ks", new String[]{"com.kakao.story"});
		requiredPkgMap.put("dodol_launcher", new String[]{"com.peldatia.launcher"});
	}
}
