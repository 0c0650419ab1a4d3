/*
 * Holds one user's account, profile, counter and location values as an immutable data object, and
 * UserBean wraps exactly one of these.
 */
package com.qs.a96345.model.bean

/**
 * Every property is a read-only val, and only userSex has a default (0), so callers may omit it;
 * userPortraitUrl and the four Any? fields are the only ones that accept null.
 */
data class User(
    val userId: Int,
    val userName: String,
    val userIdcard: String,
    val userRname: String,
    val userPhone: String,
    val userToken: String,
    val userPwd: String,
    val userAge: Int,
    val userSalt: String,
    val userPortraitUrl: String?,
    val userSex: Int = 0,
    val userCtime: Long,
    val userUtime: Long,
    val userLasttime: Any?,
    val userDr: Int,
    val userStatus: Int,
    val userOrderNum: Int,
    val userCompleteNum: Int,
    val userQuitNum: Int,
    val userBeQuitNum: Int,
    val userServersCommentNum: Int,
    val userOrderCommentNum: Int,
    val userComplaintNum: Int,
    val userOpenId: Any?,
    val userUnionId: Any?,
    val userCommuntityId: Int,
    val userStreetId: Int,
    val userDistinctId: Int,
    val userAddressDes: String,
    val userAddress: Any?
)
