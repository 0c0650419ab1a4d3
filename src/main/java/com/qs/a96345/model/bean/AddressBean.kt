/*
 * Area entry for a picker wheel, which displays its name.
 */
package com.qs.a96345.model.bean

import com.bigkoo.pickerview.model.IPickerViewData

class AddressBean : IPickerViewData {

    /**
     * Reading any of these fields before assignment throws.
     */
    lateinit var id: String
    lateinit var name: String
    lateinit var streetList: List<Street>

    override fun getPickerViewText() = name

}
