/*
 * Gives empty before-change and on-change handlers, so subclasses only implement afterTextChanged,
 * which stays abstract.
 */
package com.qs.a96345.model.helper

import android.text.TextWatcher

/**
 * 只需实现 afterTextChanged 的 TextWatcher
 */
abstract class AbstractTextChangeWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
