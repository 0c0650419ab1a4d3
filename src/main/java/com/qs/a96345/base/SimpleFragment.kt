/*
 * Inflates getLayoutId(), binds views once the view exists, then calls initData. It caches the
 * host context, activity and saved token on attach and keeps at most one loading dialog open.
 * onBackPressedSupport reports whether the fragment consumed the back press, and hosts such as
 * WebActivity check that before doing the default back action.
 */
package com.qs.a96345.base

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife
import butterknife.Unbinder

import com.qs.a96345.extension.getSharedPref
import com.qs.a96345.extension.start

/**
 * 无 Presenter 的 Fragment 基类
 */
abstract class SimpleFragment : Fragment() {
    lateinit var mContext: Context
    lateinit var mActivity: Activity
    var token: String = ""
    private var unBinder: Unbinder? = null
    private var loadingDialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Requires an Activity host; the cast throws ClassCastException otherwise.
        mActivity = context as Activity
        token = context.getSharedPref().token
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unBinder = ButterKnife.bind(this, view)
        initData()
    }

    abstract fun getLayoutId(): Int

    abstract fun initData()

    fun start(context: Context, cls: Class<*>) = context.start(cls)

    /**
     * Works only when the host activity is a SimpleActivity.
     */
    fun startWebActivity(url: String) = (mActivity as SimpleActivity).startWebActivity(url)

    fun showLoading() {
        // Dismissing first keeps at most one dialog on screen.
        dismissLoading()
        loadingDialog = ProgressDialog.show(mContext, null, "加载中...")
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * @return 是否已处理返回键
     */
    open fun onBackPressedSupport(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        unBinder?.unbind()
    }
}
