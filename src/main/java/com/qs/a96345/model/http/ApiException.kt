/*
 * Carries an error message plus an optional numeric code, which defaults to zero.
 */
package com.qs.a96345.model.http

/**
 * 统一错误处理
 */
class ApiException : Exception {
    var code: Int = 0

    constructor(msg: String) : super(msg)

    constructor(msg: String, code: Int) : super(msg) {
        this.code = code
    }
}
