/*
 * Shows the signed-in user's profile (name, phone, community, avatar) and routes taps on the
 * profile menu. The presenter loads the profile with the token in three cases: when the fragment
 * becomes visible, on pull-to-refresh, and when a "setting" EventBus message arrives. Results come
 * back through getMessageSuccess or showErrorMsg, and both stop the refresh spinner. EventBus
 * registration in initData is paired with unregistration in onDestroy. Two dialogs, exit and call,
 * are created lazily and reused.
 */
package com.qs.a96345.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.qs.a96345.R
import com.qs.a96345.base.BaseFragment
import com.qs.a96345.extension.start
import com.qs.a96345.model.bean.UserBean
import com.qs.a96345.model.helper.MessageEvent
import com.qs.a96345.model.http.ApiConfig
import com.qs.a96345.presenter.MyPresenter
import com.qs.a96345.ui.activity.LoginWithPwdActivity
import com.qs.a96345.ui.activity.SettingActivity
import com.qs.a96345.utils.GlideImageLoader
import com.qs.a96345.utils.ParkUtil
import com.qs.a96345.view.MyView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment<MyPresenter>(), MyView {

    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView
    @BindView(R.id.tv_name)
    lateinit var tvName: TextView
    @BindView(R.id.tv_user)
    lateinit var tvUser: TextView
    @BindView(R.id.tv_community)
    lateinit var tvCommunity: TextView
    @BindView(R.id.swipe_refresh)
    lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Created on first use and kept for later opens; each open inflates a fresh layout, so the
     * click listeners are rebound to the new views.
     */
    private var dialog: Dialog?=null
    private var phoneDialog: Dialog?=null

    override fun initPresenter() {
        mPresenter=MyPresenter(mContext)
    }

    /**
     * Reloads the profile each time the fragment becomes visible, such as when the user pages back
     * to this tab.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser)mPresenter.getUserMessage(token)
    }

    override fun initData() {
        // Without this registration the refresh subscriber below would never receive events.
        EventBus.getDefault().register(this)
        refreshLayout.setColorSchemeResources(R.color.color_22)
        refreshLayout.setOnRefreshListener {
            mPresenter.getUserMessage(token)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(messageEvent: MessageEvent){
        // Only the "setting" message triggers a reload; any other message is ignored.
        if("setting" == messageEvent.message){
            mPresenter.getUserMessage(token)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getMessageSuccess(data: UserBean) {
        // Ends the pull-to-refresh spinner before filling the views.
        refreshLayout.isRefreshing=false
        tvName.text=data.user.userName
        tvUser.text="账号："+data.user.userPhone
        tvCommunity.text="社区："+data.user.userAddressDes
        GlideImageLoader.loadHead(mContext,data.user.userPortraitUrl,ivHead,data.user.userSex)
    }

    override fun loginOutSuccess() {
    }

    private fun showExitDialog(){
        if(dialog==null)dialog= Dialog(mContext,R.style.CustomDialog)
        val view= LayoutInflater.from(mContext).inflate(R.layout.dialog_exit,null)
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)

        val tvSure=view.findViewById<TextView>(R.id.tv_sure)
        val tvCancel=view.findViewById<TextView>(R.id.tv_cancel)
        // Confirming logout clears stored data through ParkUtil.clean, opens the password login
        // screen and finishes the host activity.
        tvSure.setOnClickListener {
            dialog!!.dismiss()
            ParkUtil.clean(mContext)
            start(mActivity, LoginWithPwdActivity::class.java)
            mActivity.finish()
        }
        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }
        dialog!!.show()
    }

    private fun callPhone(){
        if(phoneDialog==null)phoneDialog= Dialog(mContext,R.style.CustomDialog)
        val view= LayoutInflater.from(mContext).inflate(R.layout.dialog_call,null)
        phoneDialog!!.setContentView(view)
        phoneDialog!!.setCanceledOnTouchOutside(true)
        phoneDialog!!.setCancelable(true)

        val tvSure=view.findViewById<TextView>(R.id.tv_sure)
        val tvCancel=view.findViewById<TextView>(R.id.tv_cancel)
        // Dismisses the dialog first, then hands the number to ParkUtil.call with the host
        // activity.
        tvSure.setOnClickListener {
            phoneDialog!!.dismiss()
            ParkUtil.call("0000-00000",mActivity)
        }
        tvCancel.setOnClickListener {
            phoneDialog!!.dismiss()
        }
        phoneDialog!!.show()
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        // Also stops the spinner, so a failed request does not leave it running.
        refreshLayout.isRefreshing=false
    }

    override fun getLayoutId(): Int = R.layout.fragment_my

    /**
     * Each id listed here has a matching branch in the when below; a new id needs both to take
     * effect.
     */
    @OnClick(R.id.ll_setting,R.id.ll_login_out,R.id.ll_money_record,R.id.ll_address,R.id.tv_call)
    fun onClick(v: View){
        when(v.id){
            R.id.ll_setting->{
                start(mActivity,SettingActivity::class.java)
            }
            R.id.ll_login_out->{//退出
                showExitDialog()
            }
            R.id.ll_money_record->{//支付记录
                // The payment record and address entries open H5 pages whose URLs come from
                // ApiConfig.getH5Url with a page key.
                startWebActivity(ApiConfig.getH5Url("myPayRecord"))
            }
            R.id.ll_address->{//常用地址
                startWebActivity(ApiConfig.getH5Url("myAddress"))
            }
            R.id.tv_call->{
                callPhone()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)
        // Dismisses any dialog still showing, so it is not left attached after the fragment is
        // gone.
        dialog?.let {
            if(it.isShowing)it.dismiss()
        }
        phoneDialog?.let {
            if(it.isShowing)it.dismiss()
        }
    }
}
