/*
 * Declares the user-side HTTP endpoints as a Retrofit interface. Retrofit builds an implementation
 * in which each method sends a POST to its path, relative to the configured base URL, and delivers
 * the parsed HttpResponse through an RxJava Flowable, which needs an RxJava 2 call adapter in that
 * Retrofit setup. @Query values go into the URL even though the request is a POST. @Field values
 * form a urlencoded body and are allowed only on @FormUrlEncoded methods, and @Header("token")
 * carries the login token. Every password value (pwd, password, userPwd, oldPassword, newPassword)
 * is a @Field, while phone numbers and codes travel in the query string.
 */
package com.qs.a96345.model

import com.qs.a96345.model.bean.AddressData
import com.qs.a96345.model.bean.AppVersion
import com.qs.a96345.model.bean.BannerData
import com.qs.a96345.model.bean.CheckTime
import com.qs.a96345.model.bean.OrderData
import com.qs.a96345.model.bean.QuickData
import com.qs.a96345.model.bean.Token
import com.qs.a96345.model.bean.UserBean
import com.qs.zhandroid.model.http.HttpResponse

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

interface UserApi {
    /**
     * 发送验证码
     */
    @POST("user/personal/sendCode")
    fun sendCode(
        @Query("phone")phone:String,
        @Query("codeState")codeState:Int
    ):Flowable<HttpResponse<Any>>

    /**
     * 登录-验证码
     */
    @POST("user/personal/login")
    fun login(
        @Query("phone")phone:String,
        @Query("phoneCode")phoneCode:String
    ):Flowable<HttpResponse<Token>>

    /**
     * 登录-密码
     */
    @FormUrlEncoded
    @POST("user/personal/loginPwd")
    fun loginWithPwd(
        @Query("phone")phone:String,
        @Field("pwd")pwd:String
    ):Flowable<HttpResponse<Token>>

    /**
     * 检验-验证码
     */
    @POST("user/personal/checkCode")
    fun checkCode(
        @Query("phone")phone:String,
        @Query("phoneCode")phoneCode:String
    ):Flowable<HttpResponse<Token>>

    /**
     * 新密码
     */
    @FormUrlEncoded
    @POST("user/personal/newPwd")
    fun changePwd(
        @Header("token")token:String,
        @Query("phone")phone:String,
        @Field("password")password:String
    ):Flowable<HttpResponse<Any>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("user/personal/register")
    fun register(
        @Query("userPhone")userPhone:String,
        @Query("phoneCode")phoneCode:String,
        @Field("userPwd")userPwd:String,
        @Query("userAge")userAge:Int,
        @Query("userSex")userSex:Int,
        @Query("userDistrictId")userDistinctId:String,
        @Query("userStreetId")userStreetId:String,
        @Query("userCommuntityId")userCommuntityId:String,
        @Query("userName")userName:String

    ): Flowable<HttpResponse<Any>>

    /**
     * 获取用户消息
     */
    @POST("user/personal/getUser")
    fun getUserMessage(
        @Header("token")token:String
    ):Flowable<HttpResponse<UserBean>>

    /**
     * 首页banner
     */
    @POST("user/banner/listBanner")
    fun getBanner(@Header("token")token:String): Flowable<HttpResponse<BannerData>>

    /**
     * 订单列表
     */
    @POST("user/order/ordersList")
    fun getOrderList(@Header("token")token:String,
                     @Query("pageIndex")pageIndex:Int,
                     @Query("pageSize")pageSize:Int): Flowable<HttpResponse<OrderData>>

    /**
     * 常用路线
     */
    @POST("user/quickStart/list?pageIndex=1&pageSize=10")
    fun getQuickList(@Header("token")token:String): Flowable<HttpResponse<QuickData>>

    /**
     * 更换头像
     */
    @Multipart
    @POST("user/personal/updateImgFile")
    fun changeHead(@Header("token") token: String,
                   @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Flowable<HttpResponse<Any>>

    /**
     * 更换用户名
     */
    @POST("user/personal/updateUserName")
    fun changeUserName(@Header("token")token:String,
                        @Query("userName")userName:String): Flowable<HttpResponse<Any>>
    /**
     * 更换年龄
     */
    @POST("user/personal/updateUserAge")
    fun changeAge(@Header("token")token: String,
                  @Query("age")age:Int): Flowable<HttpResponse<Any>>

    /**
     * app更新
     */
    @POST("user/appVersion/getAppVersion")
    fun getAppVersion(@Query("status")status: Int,
                      @Query("version")version: String):Flowable<HttpResponse<AppVersion>>
    /**
     * 验证旧密码
     */
    @FormUrlEncoded
    @POST("user/personal/checkPwd")
    fun checkOldPwd(@Header("token")token: String,
                    @Field("oldPassword")oldPassword:String):Flowable<HttpResponse<Any>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("user/personal/changePwd")
    fun changeMyPwd(@Header("token")token: String,
                    @Field("newPassword")newPassword:String):Flowable<HttpResponse<Any>>

    /**
     * 更改性别
     */
    @POST("user/personal/updateUserSex")
    fun changeSex(@Header("token")token: String,
                  @Query("userSex")userSex:Int): Flowable<HttpResponse<Any>>

    /**
     * 地址列表
     */
    @POST("user/area/getArea")
    fun getAddress(): Flowable<HttpResponse<AddressData>>

    /**
     * 定位
     */
    @POST("user/area/updateLoc")
    fun changeCommunity(@Header("token")token:String,
                        @Query("addressDes")addressDes:String,
                        @Query("communtityId")communtityId:String,
                        @Query("streetId")streetId:String,
                        @Query("distinctId")distinctId:String): Flowable<HttpResponse<Any>>
    /**
     * 时间
     */
    @POST("user/order/checkTime")
    fun checkTime(@Header("token")token: String):Flowable<HttpResponse<CheckTime>>

    /**
     * 登出
     */
    @POST("user/personal/loginOut")
    fun loginOut():Flowable<HttpResponse<Any>>






}
