/*
 * On every intercept check, asks the ancestors not to take over the current gesture, then leaves
 * the intercept decision to ViewPager's usual logic.
 */
package com.qs.a96345.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 横向滑动时不让外层（下拉刷新、ScrollView）拦截，保证每一页都能滑到
 */
class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(ev)
    }
}
