/*
 * Wraps a single non-null User under the property user.
 */
package com.qs.a96345.model.bean

data class UserBean(
    val user: User
)
