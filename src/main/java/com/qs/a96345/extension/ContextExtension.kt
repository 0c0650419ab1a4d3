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
 * Each call returns SharedPref.newInstance(); the Context receiver is not used.
 */
fun Context.getSharedPref(): SharedPref = SharedPref.newInstance()
