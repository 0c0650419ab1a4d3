/*
 * Sign-in screen for a phone number and password, acting as the LoginPwdView for a
 * LoginPwdPresenter. Text watchers on both fields enable the login button only while neither field
 * is empty. The click handler routes by view id to a login attempt or to the registration,
 * code-login or forgotten-password screen. On login success the returned token is stored in shared
 * preferences, an alias is registered from the user id, MainActivity is opened and this activity
 * finishes.
 */
package com.qs.a96345.ui.activity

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
import com.qs.a96345.presenter.LoginPwdPresenter
import com.qs.a96345.utils.AppUtils
import com.qs.a96345.utils.ParkUtil
import com.qs.a96345.view.LoginPwdView

class LoginWithPwdActivity : BaseActivity<LoginPwdPresenter>(), LoginPwdView {

    @BindView(R.id.et_phone)
    lateinit var etPhone: EditText
    @BindView(R.id.et_password)
    lateinit var etPassword: EditText
    @BindView(R.id.btn_login)
    lateinit var tvLogin: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_login_with_pwd
    }

    override fun initPresenter() {
        mPresenter = LoginPwdPresenter(mContext)
    }

    override fun initData() {
        // This applies the same rule as the password watcher. For example, a phone with an empty
        // password leaves the button disabled with the shape_c3_10 background; typing one
        // character of password switches it to shape_22_10 and enables it.
        etPhone.addTextChangedListener(object : AbstractTextChangeWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if (etPhone.text.isNotEmpty() && etPassword.text.isNotEmpty()) {
                    tvLogin.setBackgroundResource(R.drawable.shape_22_10)
                    tvLogin.isEnabled = true
                } else {
                    tvLogin.setBackgroundResource(R.drawable.shape_c3_10)
                    tvLogin.isEnabled = false
                }
            }
        })
        etPassword.addTextChangedListener(object : AbstractTextChangeWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if (etPhone.text.isNotEmpty() && etPassword.text.isNotEmpty()) {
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
     * The token is saved and the alias registered before navigating, and finish() drops this
     * screen so back from MainActivity does not return here.
     */
    override fun loginSuccess(token: Token) {
        getSharedPref().token = token.token
        ParkUtil.addAlias(token.userId)
        start(MainActivity::class.java)
        finish()
    }

    override fun onBackPressedSupport() {
        // Default back handling runs first, then App's exitApp is called.
        super.onBackPressed()
        App.get().exitApp()
    }

    private fun next(phone: String) {
        // The format check runs only on the login click; a failing number shows a toast and the
        // presenter is never called.
        if (!AppUtils.isPhone(phone)) {
            "请输入正确的手机号".toast()
            return
        }
        // The password is sent exactly as typed; the only guarantee is the non-empty state
        // enforced by the watchers.
        mPresenter.login(phone, etPassword.text.toString())
    }

    @OnClick(R.id.tv_forget_pwd, R.id.btn_login, R.id.tv_register, R.id.tv_login_code)
    fun onClick(v: View) {
        // The phone text is read for every click, though only the login branch uses it.
        val phone = etPhone.text.toString()
        when (v.id) {
            R.id.btn_login -> next(phone)
            R.id.tv_register -> start(RegisterActivity::class.java)
            R.id.tv_login_code -> start(LoginActivity::class.java)
            R.id.tv_forget_pwd ->
                start(ForgetPwdActivity::class.java)
        }
    }
}
