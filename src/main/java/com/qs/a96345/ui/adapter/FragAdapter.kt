/*
 * Supplies the four pages of a tabbed pager and builds a custom view for each tab. getCount and
 * getPageTitle both read the titles list, and getItem creates a fresh fragment for each position.
 * Positions 1 and 2 are web pages whose URLs come from ApiConfig.getH5Url. getTabView pairs each
 * title with the icon at the same index in img, so the two lists must stay the same length and in
 * the same order as the cases in getItem.
 */
package com.qs.a96345.ui.adapter

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qs.a96345.App
import com.qs.a96345.R
import com.qs.a96345.model.http.ApiConfig
import com.qs.a96345.ui.fragment.IndexFragment
import com.qs.a96345.ui.fragment.MyFragment
import com.qs.a96345.ui.fragment.WebFragment

class FragAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * The size of this list sets the page count, so adding a tab means extending img and getItem
     * as well.
     */
    private val tabTitles = listOf("首页", "资讯", "订单", "我的")
    private val img = listOf(
       R.drawable.selector_index,
            R.drawable.selector_message,
            R.drawable.selector_order,
        R.drawable.selector_my)

    override fun getItem(position: Int): Fragment {
        // Since getCount returns 4, the pager asks only for positions 0 to 3, and the else branch
        // falls back to the home fragment.
        return when (position) {
            0 -> IndexFragment()
            1 -> WebFragment.newInstance( ApiConfig.getH5Url("news"))
            2 -> WebFragment.newInstance(ApiConfig.getH5Url("myOrder"))
            3 -> MyFragment()
            else -> IndexFragment()
        }
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    /**
     * Position must lie within 0 to 3, or the list lookups throw. The title takes the TabLayout's
     * own text color list, so its selected and unselected colors follow the tab settings.
     */
    fun getTabView(position: Int, tab: TabLayout): View {

        val view: View = LayoutInflater.from(App.get()).inflate(R.layout.main_tab, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)

        tvTitle.setText(tabTitles[position])
        tvTitle.setTextColor(tab.tabTextColors)
        ivIcon.setImageResource(img[position])
        return view
    }

}
