/*
 * Shows briefly at launch and requests location and phone-state permissions. Once the result
 * arrives it waits 500 ms, then opens LoginActivity or MainActivity depending on the stored token,
 * and finishes itself.
 */
package com.qs.a96345.ui.activity

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.qs.a96345.extension.getSharedPref
import com.qs.a96345.extension.start
import com.qs.a96345.extension.toast
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Description:闪屏页
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
            .subscribe { granted ->
                if (!granted) {
                    "定位权限获取失败".toast()
                }
                // Navigation goes ahead whether or not permission was granted, because a denial
                // only produces a toast.
                Handler().postDelayed(
                    {
                        //获取sp 信息
                        val sp = getSharedPref()

                        // A stored token equal to the literal string "null" is treated as logged
                        // out.
                        if (sp.token == "null") {
                            //登录页
                            this.start(LoginActivity::class.java)
                        } else {
                            start(MainActivity::class.java)
                        }
                        // Finishing removes the splash screen from the back stack.
                        this.finish()
                    },500
                )

            }

    }
}
