/*
 * Builds one Retrofit-backed UserApi per HttpModule. It points at ApiConfig.BASE_URL with a
 * 15-second connect timeout, uses Gson for JSON bodies and RxJava2 call adapters.
 */
package com.qs.a96345.model.http

import android.content.Context

import com.qs.a96345.model.UserApi

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * 网络模块：提供 Retrofit 生成的 UserApi
 */
class HttpModule private constructor() {

    private val server: UserApi = Retrofit.Builder()
        .baseUrl(ApiConfig.BASE_URL)
        .client(OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(UserApi::class.java)

    fun getServer(): UserApi = server

    companion object {
        @Volatile
        private var instance: HttpModule? = null

        fun getInstance(context: Context): HttpModule =
            instance ?: synchronized(this) {
                instance ?: HttpModule().also { instance = it }
            }
    }
}
