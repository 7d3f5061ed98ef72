/*
 * Holds the single MediaPlayer and mirrors it into playerState for the player bar. playTrack first
 * tears down any current player, resets the state to the new track, and prepares asynchronously;
 * once prepared it starts playback, records the duration and starts the progress loop.
 * togglePlayPause and seekTo act on whichever player exists, and release runs before each new
 * track and when the view model is cleared.
 */
package com.lordaza.ui.player

import android.media.MediaPlayer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Plays one stream or file at a time on Android's MediaPlayer.
 */
class PlayerViewModel : ViewModel() {

    private val _playerState = MutableStateFlow(PlayerState())
    val playerState: StateFlow<PlayerState> = _playerState.asStateFlow()

    private var mediaPlayer: MediaPlayer? = null
    private var progressJob: Job? = null

    /**
     * Starts url once it is prepared. content is the image the player bar shows, or null.
     */
    fun playTrack(url: String, title: String, artist: String?, content: String?) {
        // Stops the previous player and its loop first, so two sources never play at once.
        release()
        // Position, duration and isPlaying stay at zero and false until the new source is
        // prepared.
        _playerState.value = PlayerState(currentTrackTitle = title, currentArtist = artist, currentThumb = content)
        mediaPlayer = MediaPlayer().apply {
            setDataSource(url)
            setOnPreparedListener { player ->
                player.start()
                // MediaPlayer reports -1 when it knows no duration, as with a live stream, and
                // that becomes 0.
                _playerState.update { it.copy(isPlaying = true, duration = player.duration.toLong().coerceAtLeast(0L)) }
                trackProgress()
            }
            // Completion only clears isPlaying; the progress loop then ends by itself.
            setOnCompletionListener { _playerState.update { it.copy(isPlaying = false) } }
            prepareAsync()
        }
    }

    fun togglePlayPause() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            _playerState.update { it.copy(isPlaying = false) }
        } else {
            player.start()
            _playerState.update { it.copy(isPlaying = true) }
            trackProgress()
        }
    }

    fun seekTo(position: Long) {
        // The state takes the requested position at once, without waiting for the seek to finish.
        mediaPlayer?.seekTo(position.toInt())
        _playerState.update { it.copy(currentPosition = position) }
    }

    // Updates the position twice a second while playing.
    private fun trackProgress() {
        // Cancelling first keeps at most one loop running, because each resume calls this again.
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            // Ends once the player pauses, completes or is released, since a null player does not
            // compare equal to true.
            while (isActive && mediaPlayer?.isPlaying == true) {
                _playerState.update { it.copy(currentPosition = mediaPlayer?.currentPosition?.toLong() ?: 0L) }
                delay(500)
            }
        }
    }

    private fun release() {
        progressJob?.cancel()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onCleared() {
        release()
    }
}
