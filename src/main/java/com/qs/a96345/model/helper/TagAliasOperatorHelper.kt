/*
 * Forwards alias requests to JPushInterface through one eagerly created shared instance.
 */
package com.qs.a96345.model.helper

import android.content.Context

import cn.jpush.android.api.JPushInterface

/**
 * 极光推送别名操作
 */
class TagAliasOperatorHelper private constructor() {

    class TagAliasBean {
        var action = 0
        var alias: String? = null
        var isAliasAction = false
    }

    fun handleAction(context: Context, sequence: Int, bean: TagAliasBean) {
        // Beans not marked as alias actions are ignored, as are action values other than
        // ACTION_SET and ACTION_DELETE.
        if (!bean.isAliasAction) return
        when (bean.action) {
            // sequence is passed to JPush unchanged, so the caller can match it to the result.
            ACTION_SET -> JPushInterface.setAlias(context, sequence, bean.alias)
            ACTION_DELETE -> JPushInterface.deleteAlias(context, sequence)
        }
    }

    companion object {
        const val ACTION_SET = 2
        const val ACTION_DELETE = 3
        private val instance = TagAliasOperatorHelper()

        fun getInstance() = instance
    }
}
