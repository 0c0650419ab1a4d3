/*
 * Helpers for logout, push aliases, phone calls and label lookups. clean resets the stored token,
 * removes session cookies and the WebView cache, and deletes the alias through
 * TagAliasOperatorHelper, while addAlias sets it. call asks for CALL_PHONE at runtime before
 * dialing. The lookups turn fixed labels or indexes into resource ids or text and return 0 or an
 * empty string when nothing matches.
 */
package com.qs.a96345.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.qs.a96345.App
import com.qs.a96345.R
import com.qs.a96345.extension.getSharedPref
import com.qs.a96345.extension.toast
import com.qs.a96345.model.helper.TagAliasOperatorHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebView

import io.reactivex.functions.Consumer

object ParkUtil {


    fun clean(mContext: Context) {
        // Both the cookies and the alias are cleared with the application context, whatever
        // context the caller passes in.
        mContext.getSharedPref().token = "null"
        clearCookies(App.get().applicationContext)
        val jpushAliasBean = TagAliasOperatorHelper.TagAliasBean()
        jpushAliasBean.action = TagAliasOperatorHelper.ACTION_DELETE
        jpushAliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(App.get().applicationContext, 2000, jpushAliasBean)
    }

    //清除sessionCookie并清空WebView缓存
    private fun clearCookies(context: Context) {
        // CookieSyncManager is initialised before CookieManager is used. Only session cookies are
        // removed, so persistent cookies stay.
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
        // A short-lived WebView exists only to call clearCache(true), which also clears the disk
        // cache, and is destroyed straight away.
        val view = WebView(App.get().applicationContext)
        view.clearCache(true)
        view.destroy()
    }

    fun addAlias(alias: String) {
        // Builds the same kind of alias request that clean sends, but with ACTION_SET and the
        // given alias instead of a delete.
        val jpushAliasBean = TagAliasOperatorHelper.TagAliasBean()
        jpushAliasBean.action = TagAliasOperatorHelper.ACTION_SET
        jpushAliasBean.alias = alias
        jpushAliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(
            App.get().applicationContext, 2000, jpushAliasBean
        )
    }

    @SuppressLint("MissingPermission")
    fun call(phone: String, mActivity: Activity) {
        // The request emits true only if the permission is granted. ACTION_CALL then dials at once
        // with no confirmation screen; for example, "123" becomes "tel:123". On denial, a toast
        // says phone permission is needed.
        RxPermissions(mActivity)
            .request("android.permission.CALL_PHONE")
            .subscribe(object : Consumer<Boolean?> {
                override fun accept(b: Boolean?) {
                    if (b!!) {
                        val intent = Intent(Intent.ACTION_CALL)
                        val data =
                            Uri.parse("tel:$phone")
                        intent.data = data
                        mActivity.startActivity(intent)
                    } else {
                        "需要电话权限".toast()
                    }
                }
            })
    }

    fun getColor(string: String): Int {
        // Several labels share a colour; for example, "微家政" and "微管道" both give color_22. An
        // unknown label returns 0, which is never a valid resource id.
        var res = 0
        when (string) {
            "微开锁" -> res = R.color.color_3a
            "微灶具" -> res = R.color.color_f398
            "微家电" -> res = R.color.color_f15A
            "微家装" -> res = R.color.color_3a
            "微家政" -> res = R.color.color_22
            "微管道" -> res = R.color.color_22
            "微电工" -> res = R.color.color_f15A
            "微电脑" -> res = R.color.color_3a
        }
        return res
    }

    fun getPicture(string: String): Int {
        // Each of the eight labels has its own drawable; any other string returns 0.
        var res = 0
        when (string) {
            "微开锁" -> res = R.drawable.ic_home_unclock_big
            "微家政" -> res = R.drawable.ic_home_clean_big
            "微管道" -> res = R.drawable.ic_home_piping_big
            "微灶具" -> res = R.drawable.ic_home_cooking_big
            "微电工" -> res = R.drawable.ic_home_electric_big
            "微电脑" -> res = R.drawable.ic_home_pc_big
            "微家电" -> res = R.drawable.ic_home_household_big
            "微家装" -> res = R.drawable.ic_home_decoration_big


        }
        return res
    }

    fun getAge(i: Int): String {
        // Indexes 0 to 6 map to age bands; for example, 2 gives "30-40岁", and any other value
        // returns an empty string.
        var age = ""
        when (i) {
            0 -> age = "20岁以下"
            1 -> age = "20-30岁"
            2 -> age = "30-40岁"
            3 -> age = "40-50岁"
            4 -> age = "50-60岁"
            5 -> age = "60-70岁"
            6 -> age = "70岁以上"
        }
        return age
    }

}
