/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, types the
 * code and continues. The next button is enabled only while both fields are non-empty, which two
 * identical text watchers keep in sync. A successful send starts the presenter's countdown, which
 * calls countdown(aLong) back to relabel and lock the send button until it reaches zero. When the
 * presenter calls loginSuccess, the phone number and the returned token are passed to
 * PasswordSetActivity and this screen closes.
 */
package com.qs.a96345.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.a96345.R
import com.qs.a96345.base.BaseActivity
import com.qs.a96345.extension.toast
import com.qs.a96345.model.bean.Token
import com.qs.a96345.model.helper.AbstractTextChangeWatcher
import com.qs.a96345.presenter.ForgetPwdPresenter
import com.qs.a96345.utils.AppUtils
import com.qs.a96345.view.ForgetPwdView

/**
 * 忘记密码
 */
class ForgetPwdActivity : BaseActivity<ForgetPwdPresenter>(), ForgetPwdView {

    @BindView(R.id.et_phone)
    lateinit var etPhone: EditText

    @BindView(R.id.tv_send)
    lateinit var sendCode: TextView

    @BindView(R.id.btn_next)
    lateinit var tvLogin: TextView

    @BindView(R.id.et_code)
    lateinit var etCode: EditText


    /**
     * The presenter is created from mContext, so mPresenter exists only after this override has
     * been called.
     */
    override fun initPresenter() {
        mPresenter = ForgetPwdPresenter(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun initData() {
        // Both fields need a watcher because a change to either one can flip the result. For
        // example, with a phone entered, clearing the code disables the button again.
        etPhone.addTextChangedListener(object : AbstractTextChangeWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if (etPhone.text.isNotEmpty() && etCode.text.isNotEmpty()) {
                    tvLogin.setBackgroundResource(R.drawable.shape_22_10)
                    tvLogin.isEnabled = true
                } else {
                    tvLogin.setBackgroundResource(R.drawable.shape_c3_10)
                    tvLogin.isEnabled = false
                }
            }
        })
        etCode.addTextChangedListener(object : AbstractTextChangeWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if (etPhone.text.isNotEmpty() && etCode.text.isNotEmpty()) {
                    tvLogin.setBackgroundResource(R.drawable.shape_22_10)
                    tvLogin.isEnabled = true
                } else {
                    tvLogin.setBackgroundResource(R.drawable.shape_c3_10)
                    tvLogin.isEnabled = false
                }
            }
        })
    }

    /**
     * The countdown starts only after the send succeeds, so a failed send leaves the send button
     * usable.
     */
    override fun sendSuccess() {
        "发送成功".toast()
        mPresenter.countdown()
    }

    @SuppressLint("SetTextI18n")
    override fun countdown(aLong: Long) {
        // For example, aLong = 42 shows "42S 重新获取" and disables the button. Reaching 0 restores
        // "获取短信" and re-enables it.
        if (aLong == 0L) {
            sendCode.text = "获取短信"
            sendCode.isEnabled = true
        } else {
            sendCode.text = "${aLong}S 重新获取"
            sendCode.isEnabled = false
        }
    }

    /**
     * Passes the extras under the keys "phone" and "token". Calling finish() removes this screen,
     * so going back from the next screen skips it.
     */
    override fun loginSuccess(token: Token) {
        val intent = Intent(this, PasswordSetActivity::class.java)
        intent.putExtra("phone", etPhone.text.toString())
        intent.putExtra("token", token.token)
        startActivity(intent)
        finish()
    }

    /**
     * An invalid number only shows a toast and returns, so no request is sent.
     */
    private fun getCode(phone: String) {
        if (!AppUtils.isPhone(phone)) {
            "请输入正确的手机号".toast()
            return
        }
        mPresenter.sendCode(phone)
    }

    /**
     * The code itself gets no check here beyond the button's non-empty rule; only the phone number
     * is validated.
     */
    private fun next(phone: String) {
        if (!AppUtils.isPhone(phone)) {
            "请输入正确的手机号".toast()
            return
        }
        mPresenter.checkCode(phone, etCode.text.toString())
    }


    @OnClick(R.id.tv_send, R.id.iv_back, R.id.btn_next)
    fun onClick(view: View) {
        // The phone text is read once for every branch, including back, where it goes unused.
        val phone = etPhone.text.toString()
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.tv_send -> getCode(phone)
            R.id.btn_next -> next(phone)
        }
    }
}
