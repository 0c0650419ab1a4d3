/*
 * Builds the home screen from three presenter loads: a quick-service pager, a banner carousel and
 * a list of recent orders, each drawn when its success callback arrives. initData registers this
 * fragment on EventBus, wires pull-to-refresh to request all three again and makes the first
 * requests. After that, each time the fragment becomes visible it reloads the quick list and
 * orders, but not the banner. The three load callbacks and showErrorMsg all stop the refresh
 * spinner. Service buttons go through the presenter's checkTime, and checkSuccess either opens a
 * publish page for that service or offers a phone call in a dialog.
 */
package com.qs.a96345.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.qs.a96345.R
import com.qs.a96345.base.BaseFragment
import com.qs.a96345.model.bean.BannerBean
import com.qs.a96345.model.bean.BannerData
import com.qs.a96345.model.bean.OrderData
import com.qs.a96345.model.bean.QuickData
import com.qs.a96345.model.helper.MessageEvent
import com.qs.a96345.model.http.ApiConfig
import com.qs.a96345.presenter.IndexPresenter
import com.qs.a96345.ui.activity.MainActivity
import com.qs.a96345.ui.adapter.QuickAdapter
import com.qs.a96345.ui.widget.NoScrollViewPager
import com.qs.a96345.ui.widget.ScaleInTransformer
import com.qs.a96345.utils.AppUtils
import com.qs.a96345.utils.GlideImageLoader
import com.qs.a96345.utils.ParkUtil
import com.qs.a96345.view.IndexView
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndexFragment : BaseFragment<IndexPresenter>(), IndexView {

    @BindView(R.id.view_pager)
    lateinit var mViewPager: NoScrollViewPager

    @BindView(R.id.banner)
    lateinit var banner: Banner

    @BindView(R.id.ll_notice)
    lateinit var layout: LinearLayout

    @BindView(R.id.tv_all)
    lateinit var tvAll: TextView

    @BindView(R.id.view_line1)
    lateinit var viewLine: View

    @BindView(R.id.swipe_refresh)
    lateinit var refreshLayout: SwipeRefreshLayout

    private var dialog: Dialog? = null

    /**
     * Stays true until initData has run and made the first requests itself, so setUserVisibleHint
     * does not request anything before then.
     */
    private var isFirst = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_index
    }

    override fun initPresenter() {
        mPresenter = IndexPresenter(mContext)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The banner is left out of this reload; only pull-to-refresh fetches it again.
            if (!isFirst) {
                mPresenter.getQuickList(token)
                mPresenter.getOrderList(token)
            }
        }
    }

    override fun initData() {
        isFirst = false
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)

        refreshLayout.setColorSchemeResources(R.color.color_22)

        refreshLayout.setOnRefreshListener {
            mPresenter.getQuickList(token)
            mPresenter.getBanner(token)
            mPresenter.getOrderList(token)
        }

        mPresenter.getQuickList(token)
        mPresenter.getBanner(token)
        mPresenter.getOrderList(token)
    }

    @OnClick(R.id.tv_electric, R.id.tv_unlock, R.id.tv_computer, R.id.tv_piping, R.id.tv_cooking, R.id.tv_decoration, R.id.tv_clean, R.id.tv_household)
    fun onClick(v: View) {
        // The tapped view is passed through and comes back in checkSuccess, where its id picks the
        // service type.
        mPresenter.checkTime(token, v)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(messageEvent: MessageEvent) {
        // Only the "order" message triggers a reload; any other message is ignored.
        if (messageEvent.message == "order") {
            mPresenter.getOrderList(token)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getOrderSuccess(data: OrderData) {
        // The "all" link is hidden and old rows are removed first, so each load rebuilds the list
        // instead of adding rows to it.
        refreshLayout.isRefreshing = false
        tvAll.visibility = View.GONE
        layout.removeAllViews()
        val list = data.list
        if (list.isEmpty()) {
            //没有数据
            viewLine.visibility = View.GONE
            return
        }
        // The "all" link appears only with at least three orders; two orders leave it hidden. The
        // cast assumes the host activity is MainActivity.
        if (list.size >= 3) {
            tvAll.visibility = View.VISIBLE
            tvAll.setOnClickListener {
                (mActivity as MainActivity).goMyOrder()
            }
        }
        viewLine.visibility = View.VISIBLE
        list.indices.forEach {
            val bean = list[it]
            // The loop index is kept per row so each row's click opens the detail page for that
            // row's ordersId.
            val index = it
            val viewContent = LayoutInflater.from(mContext).inflate(R.layout.item_index_order, null)
            val tvName = viewContent.findViewById<TextView>(R.id.tv_name)
            val tvTime = viewContent.findViewById<TextView>(R.id.tv_time)
            val tvContent = viewContent.findViewById<TextView>(R.id.tv_content)
            val tvType = viewContent.findViewById<TextView>(R.id.tv_type)
            val ivPicture = viewContent.findViewById<ImageView>(R.id.iv_picture)
            tvName.text = bean.orderStatusName
            tvContent.text = bean.orderStatusText
            tvTime.text = AppUtils.getDetailDay(bean.ordersCtime)
            tvType.text = "【" + bean.ordersTypeParentName + "】"
            // The text colour and the picture both come from the parent type name through
            // ParkUtil.
            tvType.setTextColor(resources.getColor(ParkUtil.getColor(bean.ordersTypeParentName)))
            ivPicture.setImageResource(ParkUtil.getPicture(bean.ordersTypeParentName))
            viewContent.setOnClickListener {
                startWebActivity(ApiConfig.getH5Url("orderDetail") + "&orderID=" + data.list[index].ordersId)
            }
            layout.addView(viewContent)
        }
    }

    override fun getBannerSuccess(data: BannerData) {
        refreshLayout.isRefreshing = false
        // Banners with a null image URL are left out of the displayed list, and of shown, so a tap's
        // position finds the banner on that page.
        val list = ArrayList<String>()
        val shown = ArrayList<BannerBean>()
        for (i in data.list.indices) {
            if (data.list[i].bannerUrl != null) {
                list.add(data.list[i].bannerUrl)
                shown.add(data.list[i])
            }
        }
        banner.setImages(list)
        banner.setBannerStyle(1)
        banner.setImageLoader(GlideImageLoader())
        banner.setBannerAnimation(com.youth.banner.Transformer.DepthPage)
        banner.isAutoPlay(true)
        // The carousel waits 4000 ms, that is 4 seconds, between pages.
        banner.setDelayTime(4000)
        banner.setIndicatorGravity(6)
        // A tap opens a page only when the banner's link is neither null nor empty; otherwise
        // nothing happens.
        banner.setOnBannerListener { position ->
            if (shown[position].bannerLinkUrl != null && shown[position].bannerLinkUrl != "") {
                startWebActivity(shown[position].bannerLinkUrl!!)
            }
        }
        banner.start()
    }

    override fun getQuickSuccess(data: QuickData) {
        refreshLayout.isRefreshing = false
        // A null or empty list leaves any adapter already set in place.
        if (data.list != null && data.list.isNotEmpty()) {
            mViewPager.pageMargin = 30
            // Keeps three pages on each side of the current one alive.
            mViewPager.offscreenPageLimit = 3
            mViewPager.adapter = QuickAdapter(mContext, data)
            mViewPager.setPageTransformer(true, ScaleInTransformer())
        }
    }

    private fun showDialog() {
        // One Dialog is reused across calls. Its content view is inflated again each time, so the
        // button listeners always belong to the view that is shown.
        if (dialog == null) {
            dialog = Dialog(mContext, R.style.CustomDialog)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_mind, null)
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)

        val tvSure = view.findViewById<TextView>(R.id.tv_sure)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvSure.setOnClickListener {
            dialog!!.dismiss()
            // The dialog is dismissed before ParkUtil places the call.
            ParkUtil.call("0000-12345", mActivity)
        }

        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }

        dialog!!.show()
    }

    override fun checkSuccess(tag: Boolean, view: View) {
        // A false result from checkTime shows the call dialog. A true result opens the publish
        // page with the button's type id; for example, tv_unlock gives the servicePublish URL plus
        // "&orderPTypeId=1".
        if (!tag) {
            showDialog()
        } else {
            when (view.id) {
                R.id.tv_electric -> startWebActivity(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=2")
                R.id.tv_unlock -> startWebActivity(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=1")
                R.id.tv_computer -> startWebActivity(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=8")
                R.id.tv_piping -> startWebActivity(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=3")
                R.id.tv_cooking -> startWebActivity(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=5")
                R.id.tv_decoration -> startWebActivity(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=6")
                R.id.tv_clean -> startWebActivity(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=7")
                R.id.tv_household -> startWebActivity(ApiConfig.getH5Url("servicePublish") + "&orderPTypeId=4")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // A dialog still showing is dismissed so it does not outlive the fragment's view.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        // A failed load also stops the spinner, so a pull-to-refresh that errors does not keep
        // spinning.
        refreshLayout.isRefreshing = false
    }

}
