/*
 * Holds the app's fixed settings: the WordPress REST API base address, OneSignal and AdMob IDs,
 * social links, and a map from category labels to numeric category IDs.
 */
package com.lordaza.util

object Constants {
    /**
     * Ends with a slash so that relative endpoint paths can be appended to it.
     */
    const val BASE_URL = "https://music-site.example/wp-json/wp/v2/"
    
    // OneSignal App ID
    const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
    
    // AdMob Placements
    const val ADMOB_APP_ID = "YOUR_ADMOB_APP_ID"
    const val ADMOB_BANNER_HOME = "YOUR_ADMOB_BANNER_UNIT_ID"
    
    // Other links
    const val PROMOTE_MUSIC_URL = "https://music-site.example/promote-your-music/"
    const val FACEBOOK_URL = "https://facebook.com/examplemusic"
    const val TIKTOK_URL = "https://tiktok.com/@examplemusic"
    const val WHATSAPP_URL = "https://wa.me/10000000000"
    const val X_URL = "https://x.com/examplemusic"
    const val INSTAGRAM_URL = "https://instagram.com/examplemusic"

    // Category IDs
    val CATEGORY_MAP = mapOf(
        "AUDIO" to 55,
        "VIDEO" to 850,
        "SINGELI" to 755,
        "AMAPIANO" to 35,
        "GOSPEL" to 307
    )
}
