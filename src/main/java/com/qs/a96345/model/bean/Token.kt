/*
 * Holds a token string and a userId, which defaults to empty when not supplied.
 */
package com.qs.a96345.model.bean

data class Token(

    val token:String,

    val userId:String = ""

)
