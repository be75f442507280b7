/*
 * Provides two device checks. The first reports whether an HTTP proxy is configured. The second
 * reports whether any installed package exactly matches one of two hooking-framework package
 * names.
 */
package com.selvenor.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Proxy
import android.os.Build
import android.text.TextUtils

/**
 * 手机安全检查工具类(代理、Hook)
 */
class DetectionUtils {

  companion object {
    /**
     * 判断Wi-Fi代理
     */
    fun checkWifiProxy(context: Context): Boolean {
      //是否使用代理
      val proxyAddress: String?
      val proxyPort: Int
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        proxyAddress = System.getProperty("http.proxyHost")
        // The port defaults to "-1" when the property is unset, and a non-numeric value makes
        // parseInt throw NumberFormatException.
        proxyPort = Integer.parseInt(System.getProperty("http.proxyPort") ?: "-1")
      } else {
        proxyAddress = Proxy.getHost(context)
        proxyPort = Proxy.getPort(context)
      }
      // A proxy counts as present only when both a non-empty host and a port other than -1 are
      // found.
      return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1
    }

    /**
     * 遍历所有安装的应用找出xposed
     * @return true表示存在
     */
    private fun findHookAppName(context: Context): Boolean {
      // On Android 11 and later this list holds only the packages visible to the app under package
      // visibility rules.
      val packages: List<ApplicationInfo> =
        context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
      for (packageInfo in packages) {
        if (packageInfo.packageName == "de.robv.android.xposed.installer") {
          return true
        }
        if (packageInfo.packageName == "com.saurik.substrate") {
          return true
        }
      }
      return false
    }

    fun isHook(context: Context): Boolean {
      return findHookAppName(context)
    }
  }
}
