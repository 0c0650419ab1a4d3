package com.qs.a96345.extension

import android.content.Context
import android.content.SharedPreferences

import com.qs.a96345.utils.SharedPref

/**
 * 标准 SharedPreference
 */
fun Context.getSharedPrefs(): SharedPreferences =
        getSharedPreferences(SharedPref.PREFS_KEY, Context.MODE_PRIVATE)
/**
 * Each read calls SharedPref.newInstance(); the Context receiver is not used.
 */
val Context.sharedPref: SharedPref get() = SharedPref.newInstance()
