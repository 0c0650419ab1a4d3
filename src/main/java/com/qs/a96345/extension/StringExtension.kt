/*
 * Helpers for logging with a default tag, toasting through the App context, starting an activity,
 * and masking part of a string.
 */
package com.qs.a96345.extension

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.qs.a96345.App

/**
 * Description：字符串
 */

fun String.logD(tag: String = "TWHAndroid") {
    Log.d(tag, this)
}
fun String.logE(tag: String="TWHAndroid") {
    Log.e(tag, this)
}
//提示
fun String.toast(length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(App.get(),this, length).show()
}
fun Context.start(activity: Class<*>) {
    val intent=Intent(applicationContext,activity)
    startActivity(intent)
}

/**
 * 用 **** 遮住第 4 到第 7 个字符
 */
fun String.hide4(): String {
    // replaceRange(3, 7) turns "abcdefghij" into "abc****hij", and throws
    // IndexOutOfBoundsException on strings shorter than seven characters.
    return this.replaceRange(3, 7, "****")
}
