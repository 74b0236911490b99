package com.qup.driver

/** Where the app shows the fleet's banner ads: on the home (main) screen, not on the other screens. */
object AppActivity2 {
    @JvmStatic
    fun isHomeBanner(): Boolean = true

    @JvmStatic
    fun isOtherBanner(): Boolean = false
}
