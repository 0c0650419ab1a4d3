/*
 * Writes error-level messages to Logcat under one fixed tag.
 */
package com.qs.a96345.utils

import android.util.Log

/**
 * 日志
 */
object LogUtil {
    private const val TAG = "TWHAndroid"

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
