/*
 * Holds process-wide mutable static settings: a timeout, URL strings, an Android Context, a Class
 * reference and cache size and age limits.
 */
package com.selvenor.config;

import android.content.Context;

public class CoffeeConfig {
	public static int Time_Out = 30;
	public static String BaseUrl;
	public static String URL_CACHE;
	public static Context CONTEXT;
	public static Class MClASS;

	//网络缓存最大时限，默认10秒
	public static long MAX_CACHE_SECONDS = 10;
	//网络缓存最大容量，默认100M
	public static long MAX_MEMORY_SIZE = 1024 * 1024 * 100;
}
