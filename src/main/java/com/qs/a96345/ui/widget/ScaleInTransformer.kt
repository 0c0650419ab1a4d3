/*
 * Shrinks each ViewPager page according to its distance from the centre.
 */
package com.qs.a96345.ui.widget

import android.support.v4.view.ViewPager
import android.view.View

/**
 * 两侧页面缩小，当前页正常大小
 */
class ScaleInTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Example: position 0 gives 1.0, and 0.5 gives 1 − 0.5 × 0.15 = 0.925. Position 1 gives
        // 0.85, and anything farther is clamped to 0.85.
        val scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE))
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        private const val MIN_SCALE = 0.85f
    }
}
