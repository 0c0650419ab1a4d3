/*
 * Lets the user set a new password for the phone number passed in by the starting intent, and
 * submits it through ChangePwdPresenter. initData reads the phone and token extras, then a text
 * watcher enables tvLogin only while the field holds text. A tap on tvLogin runs login, which
 * sends token, phone and password to the presenter. The presenter reports back through
 * changeSuccess.
 */
package com.qs.a96345.ui.activity

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.a96345.R
import com.qs.a96345.base.BaseActivity
import com.qs.a96345.extension.start
import com.qs.a96345.extension.toast
import com.qs.a96345.model.helper.AbstractTextChangeWatcher
import com.qs.a96345.presenter.ChangePwdPresenter
import com.qs.a96345.view.ChangePwdView

class PasswordSetActivity : BaseActivity<ChangePwdPresenter>(),ChangePwdView{
    @BindView(R.id.et_password)
    lateinit var etPassword: EditText
    @BindView(R.id.tv_login)
    lateinit var tvLogin: TextView
    private lateinit var phone: String
    override fun initPresenter() {
        mPresenter = ChangePwdPresenter(mContext)
    }

    override fun initData() {

        // The double-bang throws if the starting intent carries no phone extra.
        phone = intent.getStringExtra("phone")!!
        token = intent.getStringExtra("token")


        etPassword.addTextChangedListener(object : AbstractTextChangeWatcher() {
            override fun afterTextChanged(editable: Editable) {

                // Runs after every edit, so emptying the field disables the button again.
                if (etPassword.text.isNotEmpty()) {
                    tvLogin.setBackgroundResource(R.drawable.shape_22_10)
                    tvLogin.isEnabled = true
                } else {
                    tvLogin.setBackgroundResource(R.drawable.shape_c3_10)
                    tvLogin.isEnabled = false
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_password_set

    //修改密码成功
    override fun changeSuccess() {
        start(this, PasswordSetSuccessActivity::class.java)
        // Finishing here keeps back navigation from the success screen off this form.
        finish()
    }
    private fun login() {
        // Repeats the watcher's empty check before the presenter call.
        if (etPassword.text.isEmpty()) {
            toast("输入的密码为空")
            return
        }
        mPresenter.changePwd(token ,phone,etPassword.text.toString())
    }


    @OnClick(R.id.tv_login, R.id.iv_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login -> {
                login()
            }
            R.id.iv_back -> {
                finish()
            }


        }
    }
}
