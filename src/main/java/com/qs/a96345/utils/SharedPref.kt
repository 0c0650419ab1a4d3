/*
 * Wraps the app's preferences for the login token. Each instance fetches them through App.get(),
 * so App.onCreate must have run first.
 */
package com.qs.a96345.utils

import com.qs.a96345.App
import com.qs.a96345.extension.getSharedPrefs

/**
 * 保存在 SharedPreferences 中的登录信息；未登录时 token 为 "null"
 */
class SharedPref private constructor() {
    private val prefs = App.get().getSharedPrefs()

    var token: String
        get() = prefs.getString(TOKEN, "null") ?: "null"
        set(value) = prefs.edit().putString(TOKEN, value).apply()

    companion object {
        const val PREFS_KEY = "qs_96345"
        private const val TOKEN = "token"

        fun newInstance() = SharedPref()
    }
}
