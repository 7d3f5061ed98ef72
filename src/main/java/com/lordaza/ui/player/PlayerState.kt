package com.lordaza.ui.player

/**
 * What the player bar shows. Times are in milliseconds; the title is null until a track starts.
 */
data class PlayerState(
    val currentTrackTitle: String? = null,
    val currentArtist: String? = null,
    val currentThumb: String? = null,
    val isPlaying: Boolean = false,
    val currentPosition: Long = 0L,
    val duration: Long = 0L,
)
