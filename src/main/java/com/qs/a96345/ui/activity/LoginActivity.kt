/*
 * Sign-in screen that logs in with a phone number and a verification code, acting as the LoginView
 * for a LoginPresenter. Two text watchers keep the login button enabled only while both fields
 * hold text. Clicks are routed by view id: request a code, attempt a login, or open the
 * registration or password-login screen. After a code is sent, the presenter's countdown is
 * started, and each value delivered to countdown keeps the send button locked until it reaches
 * zero. On login success the token is saved to shared preferences, an alias is registered from the
 * user id, and MainActivity is started while this screen finishes.
 */
package com.qs.a96345.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.qs.a96345.App
import com.qs.a96345.R
import com.qs.a96345.base.BaseActivity
import com.qs.a96345.extension.getSharedPref
import com.qs.a96345.extension.start
import com.qs.a96345.extension.toast
import com.qs.a96345.model.bean.Token
import com.qs.a96345.model.helper.AbstractTextChangeWatcher
import com.qs.a96345.presenter.LoginPresenter
import com.qs.a96345.utils.AppUtils
import com.qs.a96345.utils.ParkUtil
import com.qs.a96345.view.LoginView

class LoginActivity : BaseActivity<LoginPresenter>(), LoginView {

    @BindView(R.id.et_phone)
    lateinit var etPhone: EditText
    @BindView(R.id.et_code)
    lateinit var etCode: EditText
    @BindView(R.id.btn_login)
    lateinit var tvLogin: TextView
    @BindView(R.id.tv_send)
    lateinit var sendCode: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initPresenter() {
        mPresenter = LoginPresenter(mContext)
    }

    override fun initData() {
        // Both watchers run the same two-field check, so whichever field changed last decides the
        // state; for example, clearing the code field disables login even though the phone field
        // is untouched.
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
        // This mirrors the phone watcher and must test both fields, not just its own, or typing a
        // code with an empty phone would enable login.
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

    override fun sendSuccess() {
        "发送成功".toast()
        mPresenter.countdown()
    }

    @SuppressLint("SetTextI18n")
    override fun countdown(aLong: Long) {
        // Zero ends the wait: the label returns to the plain retry text and the button is tappable
        // again. Any other value, such as 42, is shown as "42S" before the retry text, and the
        // button stays disabled.
        if (aLong == 0L) {
            sendCode.text = "重新获取"
            sendCode.isEnabled = true
        } else {
            sendCode.text = "${aLong}S 重新获取"
            sendCode.isEnabled = false
        }
    }

    override fun loginSuccess(token: Token) {
        // The token is stored and the alias added before MainActivity is started; finish() keeps
        // this screen off the back stack.
        getSharedPref().token = token.token
        ParkUtil.addAlias(token.userId)
        start(MainActivity::class.java)
        finish()
    }

    private fun getCode(phone: String) {
        // The phone format is checked only on click, not in the watchers, so an invalid number
        // just shows a toast and no request is sent.
        if (!AppUtils.isPhone(phone)) {
            "请输入正确的手机号".toast()
            return
        }
        mPresenter.sendCode(phone)
    }

    private fun next(phone: String) {
        if (!AppUtils.isPhone(phone)) {
            "请输入正确的手机号".toast()
            return
        }
        // The code is passed as typed with no format check; an enabled button only guarantees that
        // it is non-empty.
        mPresenter.login(phone, etCode.text.toString())
    }

    override fun onBackPressedSupport() {
        // Default back handling runs first, and then App's exitApp is called.
        super.onBackPressed()
        App.get().exitApp()
    }

    @OnClick(R.id.tv_send, R.id.btn_login, R.id.tv_register, R.id.tv_login_pwd)
    fun onClick(v: View) {
        // The phone text is read once per click, but only the send and login branches use it.
        val phone = etPhone.text.toString()
        when (v.id) {
            R.id.tv_send -> getCode(phone)
            R.id.btn_login -> next(phone)
            R.id.tv_register ->
                start(RegisterActivity::class.java)
            R.id.tv_login_pwd ->
                start(LoginWithPwdActivity::class.java)
        }
    }
}
