/*
 * Holds a volume setting that serialises under the JSON key "Volume".
 */
package com.lorrevel.zigbeelock.bean

import com.alibaba.fastjson.annotation.JSONField

class VolumeParamBean(@get:JSONField(name = "Volume")
                      var Volume: Int)
