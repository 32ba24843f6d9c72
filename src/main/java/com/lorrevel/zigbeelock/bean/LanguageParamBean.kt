/*
 * Holds a language setting that serialises under the JSON key "Language".
 */
package com.lorrevel.zigbeelock.bean

import com.alibaba.fastjson.annotation.JSONField

class LanguageParamBean(@get:JSONField(name = "Language")
                        var value: Int)
