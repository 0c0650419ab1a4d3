/*
 * Runs a registration screen that collects a phone number, SMS code, password, name, age bracket,
 * sex and a district/street/community address, and passes them to RegisterPresenter. Taps arrive
 * in onClick, which either checks input locally or asks the presenter for work. The presenter
 * answers through the RegisterView callbacks sendSuccess, countdown, getAddressSuccess and
 * registerSuccess. Address data arrives as a nested tree, and getAddressSuccess flattens it into
 * three parallel lists for a three-column picker. The picker's selection writes the ids that
 * register later sends.
 */
package com.qs.a96345.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.bigkoo.pickerview.OptionsPickerView
import com.qs.a96345.R
import com.qs.a96345.base.BaseActivity
import com.qs.a96345.extension.start
import com.qs.a96345.extension.toast
import com.qs.a96345.model.bean.AddressBean
import com.qs.a96345.model.bean.AddressData
import com.qs.a96345.presenter.RegisterPresenter
import com.qs.a96345.utils.AppUtils
import com.qs.a96345.view.RegisterView

/**
 * Description: 注册页
 */
class RegisterActivity : BaseActivity<RegisterPresenter>(), RegisterView {
    @BindView(R.id.et_phone)
    lateinit var etPhone: EditText
    @BindView(R.id.et_password)
    lateinit var etPassword: EditText
    @BindView(R.id.et_code)
    lateinit var etCode: EditText
    @BindView(R.id.btn_next)
    lateinit var tvLogin: TextView
    @BindView(R.id.tv_send)
    lateinit var sendCode: TextView
    @BindView(R.id.tv_community)
    lateinit var tvCommunity: TextView
    @BindView(R.id.et_name)
    lateinit var etName: EditText
    @BindView(R.id.tv_age)
    lateinit var tvAge: TextView
    @BindView(R.id.rg_sex)
    lateinit var rgSex: RadioGroup

    private lateinit var alertDialog: AlertDialog

    /**
     * Three parallel picker levels: options2Items[i] holds the street names of district i, and
     * options3Items[i][j] holds the community names of street j in district i.
     */
    private var options1Items: List<AddressBean>? = ArrayList()
    private var options2Items = ArrayList<ArrayList<String>>()
    private var options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Last picked positions in each column, kept so the picker reopens on the same choice.
     */
    private var options1 = 0
    private var options2 = 0
    private var options3 = 0

    private var mAddress: String = ""
    /**
     * These ids stay "0" until the picker reports a selection, so register sends "0" for any level
     * not yet chosen.
     */
    private var distinctId = "0"    //区县id
    private var streetId = "0"      //街道id
    private var communityId = "0"   //社区id
    /**
     * The stored value is the index of the chosen row in ageDialog's item array, so the two orders
     * must stay the same.
     */
    private var mUserAge = 0        //0-20岁以下   1-20~30岁  2-30~40岁  3-40~50岁  4-50~60岁  5-60~70岁  6-70岁以上
    private var mUserSex = 0        // 1-男 0-女


    override fun initPresenter() {
        mPresenter = RegisterPresenter(mContext)
    }


    override fun initData() {
        // The listener fires only on a change, so mUserSex keeps its initial 0 if the user never
        // touches the group.
        rgSex.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rb_boy -> {
                    mUserSex = 1
                }
                R.id.rb_girl -> {
                    mUserSex = 0
                }
            }
        }
    }


    override fun sendSuccess() {
        "发送成功".toast()
        // Starts the presenter's countdown, which reports the remaining time back through
        // countdown().
        mPresenter.countdown()
    }

    @SuppressLint("SetTextI18n")
    override fun countdown(aLong: Long) {
        // When the value reaches 0 the button is re-enabled for a new request. Any other value,
        // for example 42, shows "42S" before the label and keeps the button disabled.
        if (aLong == 0L) {
            sendCode.text = "重新获取"
            sendCode.isEnabled = true
        } else {
            sendCode.text = "${aLong}S 重新获取"
            sendCode.isEnabled = false
        }
    }

    override fun getAddressSuccess(data: AddressData) {
        options1Items = data.areaResultList
        // Every tap on the community field fetches the addresses again, so the old lists are
        // cleared first to avoid appending duplicates.
        options2Items.clear()
        options3Items.clear()

        //区县
        data.areaResultList.size.let {
            for (i in 0 until it) {
                val streetNames = ArrayList<String>()
                val communityLists = ArrayList<ArrayList<String>>() //所有社区

                val streetSize = data.areaResultList[i].streetList.size
                for (j in 0 until streetSize) {

                    streetNames.add(options1Items!![i].streetList[j].name)  //获取所有街道

                    val communityItems =ArrayList<String>()
                    // A street with a null or empty community list still gets one "" entry, so
                    // every street has a third-column row and the indexes stay aligned. The
                    // selection listener maps this case back to id "0".
                    if(data.areaResultList[i].streetList[j].communtityList == null){
                        communityItems.add("")
                    }else{
                        if(data.areaResultList[i].streetList[j].communtityList?.isEmpty()!!){
                            communityItems.add("")

                        }else{
                            for (x in 0 until data.areaResultList[i].streetList[j].communtityList!!.size){
                                communityItems.add(data.areaResultList[i].streetList[j].communtityList!![x].name)
                            }
                        }
                    }

                    communityLists.add(communityItems)

                }
                options2Items.add(streetNames)
                options3Items.add(communityLists)
            }
        }
        // The picker is shown only after all three lists are rebuilt from the same data.
        showPickerView(data)
    }

    override fun registerSuccess() {
        "注册成功".toast()
        // After success the user is sent to the login screen.
        start(LoginActivity::class.java)
    }

    @OnClick(R.id.tv_send, R.id.btn_next, R.id.tv_community, R.id.tv_service, R.id.tv_age,R.id.tv_go_login)
    fun onClick(v: View) {
        // The phone number is read once for every branch, though only the send and register
        // branches use it.
        val phone = etPhone.text.toString()

        when (v.id) {
            R.id.tv_send -> {
                getCode(phone)
            }
            R.id.btn_next -> {
                register(phone)
            }
            R.id.tv_community -> {
                mPresenter.getAddress()
            }
            R.id.tv_go_login -> {
               start(LoginWithPwdActivity::class.java)
            }
            R.id.tv_service -> {
                startWebActivity("https://user.example/upload/protocol.html")
            }

            R.id.tv_age -> {
                ageDialog()
            }
            else -> {
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun getCode(phone: String) {
        if (!AppUtils.isPhone(phone)) {
            "请输入正确的手机号".toast()
        } else {
            mPresenter.sendCode(phone)
        }
    }

    private fun register(phone: String) {
        // Age and sex are not checked here because both always hold a value, defaulting to 0.
        if (AppUtils.isPhone(phone) && etCode.text.isNotEmpty() && etPassword.text.isNotEmpty() &&
                etName.text.isNotEmpty() && tvCommunity.text.isNotEmpty()
        ) {
            mPresenter.register(
                phone,
                etCode.text.toString(),
                etPassword.text.toString(),
                mUserAge,
                mUserSex,
                distinctId,
                streetId,
                communityId,
                etName.text.toString()
            )
        } else {
            "请完善信息".toast()
        }
    }


    private fun showPickerView(data: AddressData) {// 弹出选择器

        val pvOptions = OptionsPickerView.Builder(
            this,
            OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->

                //返回的分别是三个级别的选中位置
                mAddress = (options1Items!![options1].pickerViewText
                        + options2Items[options1][option2]
                        + options3Items[options1][option2][options3])

                // The chosen positions are saved so that setSelectOptions can preselect them the
                // next time the picker opens.
                this@RegisterActivity.options1 = options1
                this@RegisterActivity.options2 = option2
                this@RegisterActivity.options3 = options3

                tvCommunity.setTextColor(resources.getColor(R.color.color_4f))
                isSelectedAddress = true
                //返回结果
                tvCommunity.text = mAddress

                //获取区县id
                distinctId = data.areaResultList[options1].id
                //获取街道id
                streetId = data.areaResultList[options1].streetList[option2].id
                //获取社区id
                communityId = if (data.areaResultList[options1].streetList[option2].communtityList == null) {
                    "0"
                } else{
                    // Here options3 points at the "" placeholder row, so the code uses "0" instead
                    // of indexing into the community list.
                    if(data.areaResultList[options1].streetList[option2].communtityList?.isEmpty()!!){
                        "0"
                    }else {
                        data.areaResultList[options1].streetList[option2].communtityList!![options3].id
                    }
                }

            }
        )
            .setTitleText("城市选择")
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(20)
            .build()


        pvOptions.setPicker(options1Items, options2Items, options3Items)

        // On the first opening all three positions are 0, so the first district, street and
        // community are preselected.
        pvOptions.setSelectOptions(options1, options2, options3)
        //显示
        pvOptions.show()
    }


    private var isSelectedAddress = false

    /**
     * 选择年龄
     */
    @SuppressLint("ResourceType")
    private fun ageDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(true)

        val item = arrayOf(
            "20岁以下",
            "20-30岁",
            "30-40岁",
            "40-50岁",
            "50-60岁",
            "60-70岁",
            "70岁以上"
        )
        // mUserAge preselects the current row. The returned which is the row index 0–6, matching
        // the encoding of mUserAge.
        builder.setSingleChoiceItems(
            item, mUserAge
        ) { dialog, which ->
            tvAge.text = item[which]
            mUserAge = which
            // alertDialog is assigned before show() below, so it is initialised by the time a row
            // can be tapped.
            alertDialog.dismiss()

        }

        alertDialog = builder.create()
        alertDialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

}
