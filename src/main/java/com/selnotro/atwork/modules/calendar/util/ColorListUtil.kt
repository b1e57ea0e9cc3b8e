/*
 * Maps one of eight fixed hex color strings either to a short type key or to a localized color
 * name read from ctxApp resources.
 */
package com.selnotro.atwork.modules.calendar.util

import com.selnotro.atwork.R
import com.w6s.ctxApp

class ColorListUtil {
    companion object{
        fun colorToType(color:String):String{
            // Matching is exact and case-sensitive: "#FEC30A" gives "yel", while "#fec30a" or any
            // unlisted value falls through and returns the empty string.
            var type = ""
            when(color){
                "#1BADF8" -> type = "blue"
                "#1A98FF" -> type = "deep_blue"
                "#FEC30A" -> type = "yel"
                "#FB0055" -> type = "red"
                "#56D72B" -> type = "green"
                "#FD8207" -> type = "org"
                "#D49D55" -> type = "brown"
                "#BF57DA" -> type = "purple"
            }
            return type
        }

        /**
         * Uses the same eight codes as colorToType, although the resource names do not always
         * match the type keys: "#1BADF8" gives type "blue" but the calendar_color_cyan string.
         */
        fun colorToName(color:String):String{
            var name = ""
            when(color){
                "#1BADF8" -> name = ctxApp.getString(R.string.calendar_color_cyan)// blue
                "#1A98FF" -> name = ctxApp.getString(R.string.calendar_color_blue) // deep_blue
                "#FEC30A" -> name = ctxApp.getString(R.string.calendar_color_yellow)// yel
                "#FB0055" -> name = ctxApp.getString(R.string.calendar_color_red)// red
                "#56D72B" -> name = ctxApp.getString(R.string.calendar_color_green)// green
                "#FD8207" -> name = ctxApp.getString(R.string.calendar_color_org) // org
                "#D49D55" -> name = ctxApp.getString(R.string.calendar_color_brown)// brown
                "#BF57DA" -> name = ctxApp.getString(R.string.calendar_color_purple)// purple
            }
            // An unknown color returns the empty string, not a fallback name.
            return name
        }
    }
}
