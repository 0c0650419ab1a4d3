/*
 * Shows the result of a password change, and offers a path to password login or back.
 */
package com.qs.a96345.ui.activity

import android.view.View

import butterknife.OnClick

import com.qs.a96345.R
import com.qs.a96345.base.SimpleActivity
import com.qs.a96345.extension.start

class PasswordSetSuccessActivity : SimpleActivity(){
    override fun getLayoutId(): Int = R.layout.activity_password_set_success

    override fun initData() {

    }
    @OnClick(R.id.btn_next,R.id.iv_back)
    fun onClick(v :View){
        when(v.id){
            R.id.btn_next->{
                // No finish() follows this start call, unlike the back branch.
                start(this, LoginWithPwdActivity::class.java)
            }
            R.id.iv_back->{
                finish()
            }

        }
    }
}
