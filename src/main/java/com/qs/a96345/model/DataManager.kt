/*
 * Gives the rest of the app one object for every user-side server call. Each method takes plain
 * Kotlin values, hands them to the matching UserApi method held in mApi, and returns that call's
 * Flowable unchanged. Nothing here adds state, caching, retries or threading, so callers choose
 * schedulers and unwrap HttpResponse themselves. Token-taking methods forward the caller's string,
 * which UserApi sends as the token header, while getAddress and loginOut take no token. Most
 * parameters are Strings, so a swapped argument still compiles. Check each forwarding call against
 * UserApi's parameter order, for example register's nine arguments, which are passed in the order
 * declared here.
 */
package com.qs.a96345.model

import com.qs.a96345.App
import com.qs.a96345.model.bean.AddressData
import com.qs.a96345.model.bean.AppVersion
import com.qs.a96345.model.bean.BannerData
import com.qs.a96345.model.bean.CheckTime
import com.qs.a96345.model.bean.OrderData
import com.qs.a96345.model.bean.QuickData
import com.qs.a96345.model.bean.Token
import com.qs.a96345.model.bean.UserBean
import com.qs.a96345.model.http.HttpModule
import com.qs.zhandroid.model.http.HttpResponse

import io.reactivex.Flowable

import okhttp3.RequestBody

/**
 * Thin pass-through to UserApi: each method returns the Retrofit Flowable as is, so no request is
 * sent until it is subscribed and network errors reach the subscriber. Some wrappers reorder
 * arguments to match UserApi: getAppVersion takes (version, status) but calls (status, version),
 * and changeCommunity takes district, street, community but passes community, street, district.
 * Keep these mappings when either signature changes.
 */
class DataManager {
    /**
     * Resolved once, while a DataManager is being constructed, so App.get() must already return
     * the application before any DataManager is created. The object that
     * HttpModule.getInstance(...).getServer() returns must offer every UserApi method called
     * below, since all methods of this class go through this single private reference and it is
     * never reassigned. If the lookup throws, the exception comes out of the DataManager
     * constructor, before any request has been built or subscribed.
     */
    private val mApi = HttpModule.getInstance(App.get()).getServer()


    /**
     * 获取验证码操作实现
     */
    fun sendCode(phone:String,codeState:Int): Flowable<HttpResponse<Any>> =
            mApi.sendCode( phone,codeState)

    /**
     * 登录操作实现-验证码登录
     */
    fun login(phone:String,phoneCode:String): Flowable<HttpResponse<Token>> =
            mApi.login(phone,phoneCode)

    /**
     * 登录操作实现-密码登录
     */
    fun loginWithPwd(phone:String,pwd:String): Flowable<HttpResponse<Token>> =
            mApi.loginWithPwd(phone,pwd)

    /**
     * 检验-验证码
     */
    fun checkCode(phone:String,phoneCode:String): Flowable<HttpResponse<Token>> =
            mApi.checkCode(phone,phoneCode)

    /**
     * 重设密码接口
     */
    fun changePwd(token:String,phone: String,password:String): Flowable<HttpResponse<Any>> =
            mApi.changePwd(token, phone, password)

    /**
     * 注册接口
     */
    fun register(
        userPhone:String,
        phoneCode:String,
        userPwd:String,
        userAge:Int,
        userSex:Int,
        userDistinctId:String,
        userStreetId:String,
        userCommuntityId:String,
        userName:String
    ): Flowable<HttpResponse<Any>> =
        mApi.register(userPhone,phoneCode,userPwd, userAge,userSex, userDistinctId, userStreetId,userCommuntityId, userName)

    /**
     * 获取用户信息
     */
    fun getUserMessage(token:String): Flowable<HttpResponse<UserBean>> =
            mApi.getUserMessage(token)

    /**
     * 获取banner列表
     */
    fun getBanner(token: String): Flowable<HttpResponse<BannerData>> =
        mApi.getBanner(token)

    /**
     * 订单列表
     */
    fun getOrderList(token: String,
                     pageIndex:Int,
                     pageSize:Int): Flowable<HttpResponse<OrderData>> =
         mApi.getOrderList(token,pageIndex,pageSize)

    /**
     * 常用路线
     */
    fun getQuickList(token: String): Flowable<HttpResponse<QuickData>> =
        mApi.getQuickList(token)

    /**
     * 更换头像
     */
    fun changeHead(token: String ,params:Map<String, RequestBody>): Flowable<HttpResponse<Any>> =
        mApi.changeHead(token, params)

    /**
     * 更换用户名
     */
    fun changeUserName(token:String ,name:String): Flowable<HttpResponse<Any>> =
        mApi.changeUserName(token, name)

    /**
     * 更换年龄
     */
    fun changeAge(token:String ,age:Int): Flowable<HttpResponse<Any>> =
        mApi.changeAge(token,age)

    /**
     * app更新
     */
    fun getAppVersion(version:String,status:Int): Flowable<HttpResponse<AppVersion>> =
        mApi.getAppVersion(status, version)
    /**
     * 验证旧密码
     */
    fun checkOldPwd(token:String,oldPassword:String): Flowable<HttpResponse<Any>> =
        mApi.checkOldPwd(token,oldPassword)
    /**
     * 修改密码
     */
    fun changeMyPwd(token:String,newPassword:String): Flowable<HttpResponse<Any>> =
        mApi.changeMyPwd(token,newPassword)

    /**
     * 用户性别
     */
    fun changeSex(token: String,userSex:Int): Flowable<HttpResponse<Any>> =
        mApi.changeSex(token,userSex)

    /**
     * 地址列表
     */
    fun getAddress(): Flowable<HttpResponse<AddressData>> =
        mApi.getAddress()

    /**
     * 定位
     */
    fun changeCommunity(token: String,address: String,distinctId:String,streetId:String,communtityId:String): Flowable<HttpResponse<Any>> =
        mApi.changeCommunity(token,address, communtityId, streetId, distinctId)

    /**
     * 时间
     */
    fun checkTime(token:String): Flowable<HttpResponse<CheckTime>> =
        mApi.checkTime(token)

    /**
     * 登出
     */
    fun loginOut(): Flowable<HttpResponse<Any>> =
        mApi.loginOut()



}
