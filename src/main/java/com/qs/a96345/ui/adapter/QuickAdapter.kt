/*
 * Pages through the entries of a QuickData, inflating one page per entry with its title and cover
 * image, and a link that opens WebActivity at that entry's URL. instantiateItem adds each page to
 * the container and returns the view itself as the page key. isViewFromObject matches on that
 * view, and destroyItem removes it again.
 */
package com.qs.a96345.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qs.a96345.R
import com.qs.a96345.model.bean.QuickData
import com.qs.a96345.ui.activity.WebActivity
import com.qs.a96345.utils.GlideImageLoader

class QuickAdapter(val mContext: Context, private val data: QuickData?) : PagerAdapter() {
    override fun getCount() : Int{
        // Data must not be null; a null value throws here as soon as the pager asks for the count.
        return data!!.list.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view==any
    }

    @SuppressLint("SetTextI18n")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(mContext).inflate(R.layout.viewpage_quick,null)
         val tvSeeDetail = view.findViewById<TextView>(R.id.tv_see_detail)
        val ivPicture = view.findViewById<ImageView>(R.id.iv_picture)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)

        tvTitle.setText(data!!.list.get(position).quickStartTitle)
        val path=data.list.get(position).quickStartCouverUrl
        GlideImageLoader.loadImage(mContext,path,ivPicture)
        // The listener captures position, so each page opens its own entry's link, passed under
        // the "url" extra.
        tvSeeDetail.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent= Intent(mContext, WebActivity::class.java)
                intent.putExtra("url",data.list.get(position).quickStartLinkUrl)
                mContext.startActivity(intent)
            }
        })
        // The view has to be attached before it is returned, because the pager treats that same
        // object as the key it later hands to destroyItem.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

}
