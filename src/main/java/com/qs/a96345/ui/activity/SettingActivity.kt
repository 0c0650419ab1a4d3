/*
 * Shows and edits the user's profile: head image, name, sex, age range, community address and
 * password. Each edit opens a dialog, picker or gallery, then hands the new value with the token
 * to SettingPresenter, which answers through the SettingView callbacks here; each callback
 * refreshes the matching text view. Fields such as mUserSex, mUserName and mUserAge are set before
 * the request, so the success callbacks read them back instead of taking a value from the
 * presenter. A password change takes two round trips, an old-password check and then the new
 * password, and ends at the login screen. On destroy the activity posts a MessageEvent on EventBus
 * and dismisses any open dialog.
 */
package com.qs.a96345.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.bigkoo.pickerview.OptionsPickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.qs.a96345.App
import com.qs.a96345.R
import com.qs.a96345.base.BaseActivity
import com.qs.a96345.extension.hide4
import com.qs.a96345.extension.start
import com.qs.a96345.extension.toast
import com.qs.a96345.model.bean.AddressBean
import com.qs.a96345.model.bean.AddressData
import com.qs.a96345.model.bean.UserBean
import com.qs.a96345.model.helper.MessageEvent
import com.qs.a96345.presenter.SettingPresenter
import com.qs.a96345.utils.GlideImageLoader
import com.qs.a96345.utils.ParkUtil
import com.qs.a96345.view.SettingView

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity<SettingPresenter>(), SettingView {
    override fun initPresenter() {
        mPresenter = SettingPresenter(mContext)
    }

    /**
     * Loads the profile once on start; the reply is drawn by getMessageSuccess.
     */
    override fun initData() {
        tvTitle.text = "设置"
        mPresenter.getUserMessage(token)
    }

    /**
     * ButterKnife fills these views from the given layout ids once the activity is bound.
     */
    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    @BindView(R.id.tv_sex)
    lateinit var tvSex: TextView  /*1男、0女*/
    @BindView(R.id.tv_name)
    lateinit var tvName: TextView
    @BindView(R.id.tv_age)
    lateinit var tvAge: TextView
    @BindView(R.id.tv_phone)
    lateinit var tvPhone: TextView
    @BindView(R.id.tv_community)
    lateinit var tvCommunity: TextView
    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView
    /**
     * 1 means male and any other value female, as both getMessageSuccess and changeSexSuccess read
     * it.
     */
    private var mUserSex: Int = 0
    /**
     * Index of the age range in ageDialog's list, 0 to 6, sent to the server as is and used to
     * preselect the choice.
     */
    private var mUserAge: Int = 0
    /**
     * Holds the name being saved; changeNameSuccess shows it once the server accepts.
     */
    private var mUserName: String = ""
    /**
     * Each dialog object is made once and reused, but its content view is inflated again on every
     * open, so the listeners always point at fresh widgets.
     */
    private var nameDialog: Dialog? = null
    private var sexDialog: Dialog? = null
    private var pwdDialog: Dialog? = null
    private var setPwdDialog: Dialog? = null
    private var alertDialog: android.support.v7.app.AlertDialog? = null
    private var isSelectedAddress = false
    /**
     * Indices last chosen in the address picker, used by showPickerView to preselect the same rows
     * on the next open.
     */
    private var options1 = 0
    private var options2 = 0
    private var options3 = 0
    //区县信息
    private var options1Items: List<AddressBean> = ArrayList()
    //区县对应街道的信息
    private var options2Items = ArrayList<ArrayList<String>>()
    //街道对应社区的信息
    private var options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    /**
     * Street and community text joined by "--", set when a pick is made and shown by
     * changeAddressSuccess.
     */
    private var mAddress = ""

    /**
     * Fills every row from the server profile; the sex value is also passed to loadHead along with
     * the portrait URL.
     */
    override fun getMessageSuccess(data: UserBean) {
        mUserSex = data.user.userSex
        if (mUserSex == 1) {
            tvSex.text = "男"
        } else {
            tvSex.text = "女"
        }
        mUserName = data.user.userName
        tvName.text = mUserName
        mUserAge = data.user.userAge
        tvAge.text = ParkUtil.getAge(mUserAge)
        tvPhone.text = data.user.userPhone.hide4()
        tvCommunity.text = data.user.userAddressDes
        GlideImageLoader.loadHead(mContext, data.user.userPortraitUrl, ivHead, mUserSex)
    }

    /**
     * Path of the image being uploaded, kept so changeHeadSuccess can show the same local file.
     */
    private var imgPath = ""
    override fun changeHeadSuccess() {
        "修改成功".toast()
        GlideImageLoader.loadImage(mContext, imgPath, ivHead)
    }

    override fun changeNameSuccess() {
        tvName.text = mUserName
    }

    override fun changeAgeSuccess() {
        tvAge.text = ParkUtil.getAge(mUserAge)
    }

    /**
     * Reached after checkOldPwd succeeds: the old-password dialog closes and a second dialog asks
     * for the new password twice.
     */
    override fun checkPwdSuccess() {
        if (pwdDialog != null) {
            if (pwdDialog!!.isShowing) {
                pwdDialog!!.dismiss()
            }
        }
        if (setPwdDialog == null) {
            setPwdDialog = Dialog(mContext, R.style.CustomDialog)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_pwd, null)
        setPwdDialog!!.setContentView(view)
        setPwdDialog!!.setCanceledOnTouchOutside(true)
        setPwdDialog!!.setCancelable(true)
        var btnSure = view.findViewById<Button>(R.id.btn_sure)
        var etPwd = view.findViewById<EditText>(R.id.et_password)
        var etPwdRepeat = view.findViewById<EditText>(R.id.et_password_repeat)

        btnSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (etPwd.text.isEmpty()) {
                    "请输入密码".toast()
                    return
                }
                // Both entries must match exactly before the request is sent; on a mismatch the
                // dialog stays open.
                if (etPwdRepeat.text.toString() != etPwd.text.toString()) {
                    "俩次输入的密码不一样".toast()
                    return
                }
                setPwdDialog!!.dismiss()
                mPresenter.changeMyPwd(token, etPwd.text.toString())
            }
        })
        setPwdDialog!!.show()
    }

    override fun changeSexSuccess() {
        if (mUserSex == 1) {
            tvSex.text = "男"
        } else {
            tvSex.text = "女"
        }
    }

    /**
     * Clears stored login data, closes every activity through App and opens the password login
     * screen, so the user signs in again with the new password.
     */
    override fun changePwdSuccess() {
        "密码修改，请重新登录".toast()
        ParkUtil.clean(App.get().applicationContext)
        App.get().finishAllActivity()
        start(LoginWithPwdActivity::class.java)
    }

    override fun changeAddressSuccess() {
        tvCommunity.text = mAddress
    }

    /**
     * Builds the three picker levels in step, so index i of options1Items, options2Items and
     * options3Items describes the same district. Example: a district with streets s1 (communities
     * A, B) and s2 (null list) gives streetNames [s1, s2] and communityLists [[A, B], [""]].
     */
    override fun getAddressSuccess(data: AddressData) {
        //选项1
        options1Items = data.areaResultList
        // Rebuilt on every call, so they follow the new options1Items.
        options2Items.clear()
        options3Items.clear()
        //选项2
        for (i in 0 until (data.areaResultList?.size ?: 0)) {
            val streetNames = ArrayList<String>()
            val communityLists = ArrayList<ArrayList<String>>()
            // A null streetList counts as zero streets, which leaves empty street and community
            // lists for that district.
            for (c in 0 until (data.areaResultList[i].streetList?.size ?: 0)) {
                streetNames.add(options1Items[i].streetList[c].name)
                val communityItems = ArrayList<String>()
                if (data.areaResultList[i].streetList[c].communtityList != null) {
                    if (data.areaResultList[i].streetList[c].communtityList?.size != 0) {
                        for (e in 0 until data.areaResultList[i].streetList[c].communtityList!!.size) {
                            communityItems.add(data.areaResultList[i].streetList[c].communtityList!!.get(e).name)
                        }
                    } else {
                        // A street with no communities still gets one blank entry, so the third
                        // picker column has a row to select at that position.
                        communityItems.add("")
                    }
                } else {
                    communityItems.add("")
                }
                communityLists.add(communityItems)
            }
            options2Items.add(streetNames)
            options3Items.add(communityLists)
        }
        showPickerView(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a different result code and leaves the head unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 188 is the request code that changeHead passes to forResult.
                188 -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first selection is read, since maxSelectNum is 1. The picker leaves
                    // images under 100 KB uncompressed, and those are uploaded as they are.
                    selectList[0].let {
                        imgPath = if (it.isCompressed) it.compressPath else it.path
                        var params = HashMap<String, RequestBody>()
                        // With an empty path no file part is added, and changeHead is called with
                        // an empty map.
                        if (imgPath != "") {
                            var file = File(imgPath)
                            // The key closes the part name and appends a filename clause, so the
                            // multipart header carries the file's own name.
                            params.put("file1\"; filename = \"${file.name}",
                                    RequestBody.create(MediaType.parse("image/png"), file))
                        }
                        mPresenter.changeHead(token, params)
                    }
                }
            }
        }
    }

    /**
     * Opens the gallery for one image, with a camera option; the chosen file comes back through
     * onActivityResult.
     */
    private fun changeHead() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .imageSpanCount(3)// 每行显示个数
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .compress(true)// 是否压缩
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188)
    }

    /**
     * Preselects the current sex: 0 checks the girl button and any other value checks the boy
     * button.
     */
    private fun changeSex() {
        if (sexDialog == null) {
            sexDialog = Dialog(mContext, R.style.CustomDialog)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_chosee_sex, null)
        sexDialog!!.setContentView(view)
        sexDialog!!.setCanceledOnTouchOutside(true)
        sexDialog!!.setCancelable(true)
        var btnSure = view.findViewById<Button>(R.id.btn_sure)
        var radioGroup = view.findViewById<RadioGroup>(R.id.rg_sex)
        var rbGirl = view.findViewById<RadioButton>(R.id.rb_girl)
        var rbBoy = view.findViewById<RadioButton>(R.id.rb_boy)
        // Starts from the current value, so confirming without touching the group sends the same
        // value again.
        var checkedSex = mUserSex
        if (mUserSex == 0) {
            rbGirl.isChecked = true
        } else {
            rbBoy.isChecked = true
        }
        btnSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // -1 means that no button in the group is checked.
                if (radioGroup.checkedRadioButtonId == -1) {
                    "请选择性别".toast()
                    return
                }
                sexDialog!!.dismiss()
                mUserSex = checkedSex
                mPresenter.changeSex(token, mUserSex)
            }
        })
        // A checked radio button is kept in checkedSex and becomes mUserSex only on confirm, so a
        // cancelled dialog changes nothing.
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_girl -> {
                        checkedSex = 0
                    }
                    R.id.rb_boy -> {
                        checkedSex = 1 //boy
                    }
                }
            }
        })
        sexDialog!!.show()
    }

    /**
     * One handler serves every row, and each id maps to the dialog or request for that setting.
     * The community row first fetches the address tree, and the picker opens only from
     * getAddressSuccess.
     */
    @OnClick(R.id.iv_back, R.id.ll_head, R.id.ll_change_pwd, R.id.ll_community, R.id.ll_age, R.id.ll_sex, R.id.ll_user_name)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_head -> {//修改头像
                changeHead()
            }
            R.id.ll_sex -> {
                changeSex()
            }
            R.id.ll_user_name -> {
                changeName()
            }
            R.id.ll_age -> ageDialog()

            R.id.ll_community -> {//社区
                mPresenter.getAddress(token)
            }
            R.id.ll_change_pwd -> {//修改密码
                changePassword()
            }
        }
    }

    /**
     * The current name is prefilled; an empty field is refused with a toast and the dialog stays
     * open.
     */
    private fun changeName() {
        if (nameDialog == null) {
            nameDialog = Dialog(mContext, R.style.CustomDialog)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_name, null)
        nameDialog!!.setContentView(view)
        nameDialog!!.setCanceledOnTouchOutside(true)
        nameDialog!!.setCancelable(true)
        var btnSure = view.findViewById<Button>(R.id.btn_sure)
        var etName = view.findViewById<EditText>(R.id.et_name)
        etName.setText(mUserName)
        btnSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (etName.text.isEmpty()) {
                    "请输入用户名".toast()
                    return
                }
                nameDialog!!.dismiss()
                // Stored before the request so that changeNameSuccess can show it.
                mUserName = etName.text.toString()
                mPresenter.changeUserName(token, mUserName)
            }
        })
        nameDialog!!.show()
    }

    /**
     * Each open builds a new AlertDialog with the current index checked. Tapping a row saves at
     * once: which 2 ("30-40岁") sets mUserAge to 2 and sends 2 to changeAge.
     */
    private fun ageDialog() {
        val ages = arrayOf("20岁以下", "20-30岁", "30-40岁", "40-50岁", "50-60岁", "60-70岁", "70岁以上")
        val builder = android.support.v7.app.AlertDialog.Builder(this)
        builder.setCancelable(true)
        builder.setSingleChoiceItems(ages, mUserAge, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, which: Int) {
                // alertDialog is assigned from create before show, so it is set by the time a row
                // can be tapped.
                alertDialog!!.dismiss()
                mUserAge = which
                mPresenter.changeAge(token, mUserAge)
            }
        })
        alertDialog = builder.create()
        alertDialog!!.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * First step of the password change: only the old password is sent, this dialog stays open
     * during the check, and checkPwdSuccess opens the second dialog.
     */
    private fun changePassword() {
        if (pwdDialog == null) {
            pwdDialog = Dialog(mContext, R.style.CustomDialog)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_pwd, null)
        pwdDialog!!.setContentView(view)
        pwdDialog!!.setCanceledOnTouchOutside(true)
        pwdDialog!!.setCancelable(true)
        var btnSure = view.findViewById<Button>(R.id.btn_sure)
        var etPwd = view.findViewById<EditText>(R.id.et_password)
        btnSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (etPwd.text.isEmpty()) {
                    "请输入旧密码".toast()
                    return
                }
                //检查
                mPresenter.checkOldPwd(token, etPwd.text.toString())
            }
        })
        pwdDialog!!.show()
    }

    /**
     * Any dialog still showing is dismissed here so that none outlives the activity window.
     */
    override fun onDestroy() {
        super.onDestroy()
        //发送消息
        EventBus.getDefault().post(MessageEvent("setting"))
        // 清空所有缓存包括裁剪、压缩后的图片
        PictureFileUtils.deleteCacheDirFile(this)
        if (nameDialog != null) {
            if (nameDialog!!.isShowing) {
                nameDialog!!.dismiss()
            }
        }
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
        if (pwdDialog != null) {
            if (pwdDialog!!.isShowing) {
                pwdDialog!!.dismiss()
            }
        }
        sexDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        setPwdDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * Opens a three-column picker of district, street and community. On a pick, the indices are
     * kept for the next open, the label is built from the street and community columns, and ids
     * from the same indices in data are sent. Example: picks 0, 1, 0 on a street s2 with no
     * communities give mAddress "s2--" and community id "0".
     */
    private fun showPickerView(data: AddressData) {// 弹出选择器
        val pvOptions: OptionsPickerView<Any> = OptionsPickerView.Builder(mContext, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            mAddress = options2Items[options1][option2] + "--" + (options3Items[options1][option2])[options3]
            this.options1 = options1
            this.options2 = option2
            this.options3 = options3
            // The text colour changes as soon as a pick is made, before the server answers.
            tvCommunity.setTextColor(resources.getColor(R.color.color_4f))
            this.isSelectedAddress = true
            // Ids are read from data by the same indices as the picker lists, which works because
            // getAddressSuccess built those lists in data's order.
            val distinctId = data.areaResultList[options1].id
            val streetId = data.areaResultList[options1].streetList[option2].id
            val communityId: String
            // A street with a null or empty community list is sent with community id "0". That
            // matches the "" placeholder built in getAddressSuccess.
            if (data.areaResultList[options1].streetList[option2].communtityList.isNullOrEmpty()) {
                communityId = "0"
            } else {
                communityId = data.areaResultList[options1].streetList[option2].communtityList!!.get(options3).id
            }
            mPresenter.changeCommunity(token, distinctId, streetId, communityId, mAddress)
        })
                .setTitleText("城市选择")//标题
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build()
        // The casts let the nested string lists pass as the picker's generic item lists.
        pvOptions.setPicker(options1Items, options2Items as List<Any>?, options3Items as List<Any>?)//三级选择器
        // Reopens at the last chosen position, or at 0, 0, 0 before any pick.
        pvOptions.setSelectOptions(options1, options2, options3)
        pvOptions.show()
    }
}
