/*
 * Limits an EditText to a weighted length, where each char with code below 128 counts 1 and any
 * other char counts 2. On every change the watcher sums the weights, and if the sum exceeds the
 * limit it replaces the text with the longest prefix that fits. Both helpers must use the same
 * weighting, or the cut would not match the check.
 */
package com.lorrevel.zigbeelock.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MyTextWatcher(//监听当前的EditText
    private val editText: EditText, //输入的最大字符数量n 用于判断大于大于n 已经不能输入
    private val mMaxLength: Int
) :
    TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // 对输入的内容进行处理
        val sumLength = getLengthSum(s)
        //判断大于多少，是包含 > 不包含  >=
        if (sumLength > mMaxLength) {
            // With a limit of 5, "ab中文" weighs 1+1+2+2=6, so cutStr stops at index 3 and "ab中"
            // (weight 4) is kept.
            val selectionEnd = cutStr(s, mMaxLength)
            //防止循环调用
            editText.removeTextChangedListener(this)
            editText.setText(s.subSequence(0, selectionEnd))
            //设置新光标所在的位置
            editText.setSelection(selectionEnd)
            //重新设置输入监听
            editText.addTextChangedListener(this)
            return
        }
    }

    override fun afterTextChanged(s: Editable) {}
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    companion object {
        /**
         * 返回第一个使累计长度超过 maxLength 的字符下标
         */
        private fun cutStr(s: CharSequence, maxLength: Int): Int {
            var sumLength = 0
            var selectionEnd = 0
            while (selectionEnd < s.length) {
                val current = s[selectionEnd]
                // This tests UTF-16 units, so a char outside the BMP is a surrogate pair and
                // counts 4.
                if (current.code < 128) {
                    sumLength++
                } else {
                    sumLength += 2
                }
                //判断大于多少，是包含 > 不包含  >=
                if (sumLength > maxLength) {
                    break
                }
                // The index is advanced only after the current char fits, so the result is the
                // exclusive end of the kept prefix, or s.length when all of it fits.
                selectionEnd++
            }
            return selectionEnd
        }

        /**
         * 计算输入内容的长度：ASCII 字符算 1，其他字符算 2
         */
        private fun getLengthSum(s: CharSequence): Int {
            var sumLength = 0
            for (i in s.indices) {
                //获取当前阿斯克码,英文字母是只占一个字节
                val c = s[i]
                //是否是英文字母
                if (c.code < 128) {
                    sumLength++
                } else {
                    sumLength += 2
                }
            }
            return sumLength
        }
    }
}
