package com.qs.a96345.extension

import com.qs.a96345.model.http.ApiException
import com.qs.zhandroid.model.http.HttpResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 在 io 线程请求、主线程回调；成功时取出 data（没有 data 也会回调 onNext），失败时抛出 ApiException
 */
@Suppress("UNCHECKED_CAST")
fun <T> Flowable<HttpResponse<T>>.sanitizeJson(): Flowable<T> =
    subscribeOn(Schedulers.io())
        .map { response ->
            if (!response.isSuccess()) throw ApiException(response.msg ?: "", response.code)
            (response.data ?: Any()) as T
        }
        .observeOn(AndroidSchedulers.mainThread())
