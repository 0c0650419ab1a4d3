/*
 * A street with its name and id; communtityList is nullable, so callers must handle null.
 */
package com.qs.a96345.model.bean

data class Street(

    val name:String,

    val id:String,

    val communtityList:List<Communtity>?
)
