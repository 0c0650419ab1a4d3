/*
 * Tracks each Activity from creation to destruction through lifecycle callbacks registered in
 * onCreate, so sign-out and app exit can close them all at once. It also exposes itself as a
 * process-wide instance through App.get(). get() works only after onCreate has stored the
 * instance, and SharedPref and ApiConfig.getH5Url both call it.
 */
package com.qs.a96345

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process

/**
 * 应用入口：记录打开的 Activity，供退出登录和退出应用时统一关闭
 */
class App : Application() {

    /**
     * Activities created but not yet destroyed, in the order they were created.
     */
    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * 关闭所有 Activity
     */
    fun finishAllActivity() {
        // Iterates over a copy, so removals made by onActivityDestroyed while activities finish
        // cannot disturb the loop.
        ArrayList(activities).forEach { it.finish() }
    }

    /**
     * 退出应用
     */
    fun exitApp() {
        finishAllActivity()
        Process.killProcess(Process.myPid())
    }

    companion object {
        private lateinit var instance: App

        fun get(): App = instance
    }
}
