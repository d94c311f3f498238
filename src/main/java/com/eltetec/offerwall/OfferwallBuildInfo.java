/*
 * Fixed constants identifying this library build: package name, release build type with debug off,
 * and version code and name.
 */
package com.eltetec.offerwall;

public final class OfferwallBuildInfo {
    final public static String PACKAGE_NAME = "com.eltetec.offerwall";
    final public static boolean DEBUG = false;
    final public static String BUILD_TYPE = "release";
    final public static String FLAVOR = "";
    final public static int VERSION_CODE = 23;
    final public static String VERSION_NAME = "1.2.23";
}
