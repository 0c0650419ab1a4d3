/*
 * One page of QuickBean entries, together with the page's index and size.
 */
package com.qs.a96345.model.bean

data class QuickData(

    val pageIndex: Int,

    val pageSize:Int,

    val list:List<QuickBean>
)
