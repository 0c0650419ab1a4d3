/*
 * Connects the settings screen to the data layer. Each request method calls one DataManager
 * request, passes the stream through sanitizeJson, subscribes with a CommonSubscriber built on
 * mView, and hands the subscription to addSubscribe. onCreate must run before any request, because
 * dataManager starts null and every method dereferences it with !!. All methods except
 * getUserMessage show a loading indicator with mContext first and close it in doAfterTerminate,
 * which runs whether the stream completes or errors. Only onNext is overridden, and it calls
 * exactly one success callback on the view.
 */
package com.qs.a96345.presenter

import android.content.Context

import com.qs.a96345.base.BasePresenter
import com.qs.a96345.extension.sanitizeJson
import com.qs.a96345.model.DataManager
import com.qs.a96345.model.bean.AddressData
import com.qs.a96345.model.bean.UserBean
import com.qs.a96345.model.http.CommonSubscriber
import com.qs.a96345.view.SettingView

import okhttp3.RequestBody

class SettingPresenter(private val mContext: Context) : BasePresenter<SettingView>() {

    /**
     * Stays null until onCreate assigns it, so calling any request method earlier throws a
     * NullPointerException.
     */
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * Runs with no loading indicator, unlike the other requests, and passes the received UserBean
     * straight to getMessageSuccess.
     */
    fun getUserMessage(token: String) {
        dataManager!!.getUserMessage(token)
            .sanitizeJson()
            .subscribeWith(object : CommonSubscriber<UserBean>(mView) {
                override fun onNext(userBean: UserBean) {
                    mView!!.getMessageSuccess(userBean)
                }
            })
            .apply {
                // subscribeWith returns the subscriber itself, so this registers that same
                // subscriber with the base presenter.
                addSubscribe(this)
            }
    }

    /**
     * The params map is forwarded to DataManager.changeHead unchanged. The emitted value is
     * ignored, and its arrival alone triggers changeHeadSuccess.
     */
    fun changeHead(token: String, params: Map<String, RequestBody>) {
        // Showing the loader before the request starts means the dismissLoading in
        // doAfterTerminate always has a matching show.
        showLoading(mContext)
        dataManager!!.changeHead(token, params)
            .sanitizeJson()
            .doAfterTerminate { dismissLoading() }
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.changeHeadSuccess()
                }
            })
            .apply {
                addSubscribe(this)
            }
    }

    fun changeUserName(token: String, userName: String) {
        showLoading(mContext)
        dataManager!!.changeUserName(token, userName)
            .sanitizeJson()
            .doAfterTerminate { dismissLoading() }
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.changeNameSuccess()
                }
            })
            .apply {
                addSubscribe(this)
            }
    }

    fun changeAge(token: String, age: Int) {
        showLoading(mContext)
        dataManager!!.changeAge(token, age)
            .sanitizeJson()
            .doAfterTerminate { dismissLoading() }
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.changeAgeSuccess()
                }
            })
            .apply {
                addSubscribe(this)
            }
    }

    //检查旧密码
    fun checkOldPwd(token: String, oldPassword: String) {
        // Success here means the server call emitted a value, and that alone tells the view
        // through checkPwdSuccess that the old password passed.
        showLoading(mContext)
        dataManager!!.checkOldPwd(token, oldPassword)
            .sanitizeJson()
            .doAfterTerminate { dismissLoading() }
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.checkPwdSuccess()
                }
            })
            .apply {
                addSubscribe(this)
            }
    }

    //修改旧密码
    fun changeMyPwd(token: String, newPassword: String) {
        // The new password goes to the server as given; no length or format check happens here.
        showLoading(mContext)
        dataManager!!.changeMyPwd(token, newPassword)
            .sanitizeJson()
            .doAfterTerminate { dismissLoading() }
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.changePwdSuccess()
                }
            })
            .apply {
                addSubscribe(this)
            }
    }

    /**
     * userSex is forwarded as a raw Int. Its encoding is decided by the caller and DataManager,
     * not here.
     */
    fun changeSex(token: String, userSex: Int) {
        showLoading(mContext)
        dataManager!!.changeSex(token, userSex)
            .sanitizeJson()
            .doAfterTerminate { dismissLoading() }
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.changeSexSuccess()
                }
            })
            .apply {
                addSubscribe(this)
            }
    }

    /**
     * The emitted AddressData goes to getAddressSuccess.
     */
    fun getAddress(token: String) {
        showLoading(mContext)
        dataManager!!.getAddress()
            .sanitizeJson()
            .doAfterTerminate { dismissLoading() }
            .subscribeWith(object : CommonSubscriber<AddressData>(mView) {
                override fun onNext(data: AddressData) {
                    mView!!.getAddressSuccess(data)
                }
            })
            .apply {
                addSubscribe(this)
            }
    }

    /**
     * Sends the district, street and community ids together with the free-text address in one
     * request. Success is reported through changeAddressSuccess.
     */
    fun changeCommunity(token: String,distinctId:String,streetId:String,communtityId:String,address:String) {
        showLoading(mContext)
        dataManager!!.changeCommunity(token,address,distinctId,streetId,communtityId)
            .sanitizeJson()
            .doAfterTerminate { dismissLoading() }
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.changeAddressSuccess()
                }
            })
            .apply {
                addSubscribe(this)
            }
    }
}
