/*
 * Plays back one saved video named by the uri extra, with play/pause, mute, share, delete and a
 * seek bar. The video's parameters are fetched on a background thread and handed to showVideoInfo,
 * which fills the duration label and creates the player if the activity is already resumed;
 * otherwise onResume creates it. The ExoPlayer exists only between resume and pause: onPause
 * records the position and whether it was playing, then releases it, and initPlayer restores both.
 * Delete asks through a yes/no dialog and acts in onChoice.
 */
package com.pridatix.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import java.io.File
import java.util.ArrayList

/**
 * Activity for playing back saved videos using ExoPlayer
 */
class SavedVideoActivity : BaseActivity(), YesNoObserver, SeekBar.OnSeekBarChangeListener, SaveProgressObserver {
    @JvmField
    var videoUri: Uri? = null
    private lateinit var deleteButton: Button
    private lateinit var shareButton: Button
    private lateinit var playButton: Button
    private lateinit var muteButton: Button
    lateinit var textureView: TextureView
    lateinit var seekBar: SeekBar
    lateinit var positionText: TextView
    lateinit var durationText: TextView

    @JvmField
    var player: ExoPlayer? = null          // ExoPlayer instance
    @JvmField
    var videoInfo: VideoInfo? = null   // actual video parameters
    /**
     * True between onResume and onPause; showVideoInfo reads it to decide whether it must create
     * the player itself.
     */
    private var isResumed = false
    @JvmField
    var restartOnPlay = false       // start from beginning on next play
    /**
     * Position in milliseconds captured in onPause and sought to by initPlayer, so the video
     * resumes where it was left; 0 on first start.
     */
    private var savedPosition: Long = 0
    private var muted = false

    private val progressRunnable = object : Runnable {  // update seekBar position
        override fun run() {
            val player = player ?: return
            val duration = (videoInfo ?: return).durationUs / 1000    // milliseconds
            if (duration > 0) {
                seekBar.progress = (player.currentPosition * 1000 / duration).toInt()
            }
            handler.postDelayed(this, progressIntervalMs)
        }
    }

    // The position updater (mm:ss and seek bar) and the listener the player reports to
    private val positionUpdater = MuxerTask(0, this)
    private val playbackListener = PlaybackListener(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_saved_video)

        setupWindowInsets()

        deleteButton = bindButton(R.id.button_delete)
        shareButton = bindButton(R.id.button_share)
        playButton = bindButton(R.id.play_button)
        muteButton = bindButton(R.id.mute_button)
        textureView = findViewById(R.id.texture_view)
        seekBar = findViewById(R.id.good_seekbar)
        durationText = findViewById(R.id.duration)
        positionText = findViewById(R.id.position)

        val accent = ContextCompat.getColor(this, R.color.seek_accent)     // style the SeekBar
        val thumb = seekBar.thumb
        MediaUtils.tintDrawable(thumb, accent)
        seekBar.thumb = thumb
        val progressDrawable = seekBar.progressDrawable
        MediaUtils.tintDrawable(progressDrawable, accent)
        seekBar.progressDrawable = progressDrawable
        seekBar.setOnSeekBarChangeListener(this)

        // The intent must carry a uri string, and isMuted defaults to false when absent.
        val extras = intent.extras!!
        videoUri = Uri.parse(extras.getString("uri"))
        muted = extras.getBoolean("isMuted")
        muteButton.setBackgroundResource(if (muted) R.drawable.unmute_button else R.drawable.mute_button)

        // Fetch video parameters on a background thread
        Thread {
            // showVideoInfo switches to the UI thread itself, so it may be called from this
            // background thread.
            StartupTask(this, 0).invoke()
        }.start()
    }

    // StartupTask posts the loaded VideoInfo here
    fun showVideoInfo(info: VideoInfo) {
            runOnUiThread {
                videoInfo = info
                // For example, durationUs 125,000,000 gives 125000 ms, 125 s and 2 min, shown as
                // 02:05.
                val duration = info.durationUs / 1000    // milliseconds
                val seconds = duration / 1000
                val minutes = seconds / 60
                durationText.text = String.format("%02d:%02d", minutes,
                        seconds - 60 * minutes)
                // If the activity resumed before loading finished, onResume found no videoInfo and
                // skipped initPlayer, so the player is created here instead.
                if (isResumed) initPlayer()
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mode 0 is private. The initial mute state is taken from the intent, not from this stored
        // flag.
        getSharedPreferences("videoPrefs", 0).edit().apply {
            putBoolean("isMuted", muted)
            apply()
        }
    }

    private var autoPlay = true
    override fun onPause() {
        super.onPause()
        isResumed = false
        // Read before pause() clears playWhenReady, so initPlayer later plays again only if the
        // video was playing when the activity left the foreground.
        autoPlay = player?.playWhenReady == true
        pause()
        // Read before release, after which the player is discarded; with no player the position
        // falls back to 0.
        savedPosition = player?.currentPosition ?: 0
        player?.release()
        player = null
    }

    override fun onResume() {
        super.onResume()
        // A null videoInfo means loading has not finished and showVideoInfo will start the player;
        // a non-null player means one already exists.
        if (videoInfo != null && player == null) {  // loaded, not error
            initPlayer()
        }
        isResumed = true
    }

    private fun initPlayer() {
        // Precondition: no player yet and videoInfo loaded. onPause nulls the player, so each
        // resume can build a fresh one.
        if (player != null) throw RuntimeException("Player is not null")
        val videoInfo = videoInfo ?: throw RuntimeException("VideoInfo is not set")

        var ap = 1f * videoInfo.width / videoInfo.height    // aspect ratio of the video
        val rotation = videoInfo.rotation
        // Example: 1920x1080 with rotation 90 gives 1.777, inverted to 0.5625, so the view's
        // width-to-height ratio matches the rotated display.
        if (rotation == 90 || rotation == 270) ap = 1f / ap
        val params = textureView.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = ap.toString()
        textureView.requestLayout()

        val channels = videoInfo.channelCount
        if (channels > 0 && channels <= 2) {
            videoInfo.aac
        }

        val builder = ExoPlayer.Builder(this)
        val exoPlayer = builder.build()
        exoPlayer.addListener(playbackListener)

        // render into the texture view
        // With no texture yet, the player gets no surface and a 0x0 size; the player follows the
        // texture view's surface from then on.
        exoPlayer.setVideoTextureView(textureView)

        exoPlayer.setMediaItem(MediaItem.fromUri(videoUri!!))
        // CLOSEST_SYNC moves seeks, including seek-bar drags, to the nearest sync frame, which is
        // faster than exact seeking but can land slightly off the requested time.
        exoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC)
        exoPlayer.volume = if (muted) 0f else 1f
        exoPlayer.prepare()
        // The position label is set from savedPosition directly because nothing updates it before
        // play is called.
        exoPlayer.seekTo(savedPosition)
        val seconds = savedPosition / 1000
        val minutes = seconds / 60
        positionText.text = String.format("%02d:%02d", minutes,
                seconds - 60 * minutes)
        player = exoPlayer
        if (autoPlay) play()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onClick(view: View) {
        // Buttons do nothing until a player exists, that is, before the video info has loaded or
        // after onPause.
        player ?: return
        when (view) {
            shareButton -> videoInfo?.let {
                logEvent("button", "share")
                Intent(Intent.ACTION_SEND).apply {
                    type = it.videoMime
                    putExtra(Intent.EXTRA_STREAM, videoUri)
                }.let {
                    startActivity(Intent.createChooser(it, resources.getString(
                            R.string.full_description)))
                }
            }
            deleteButton -> {
                logEvent("button", "delete")
                // The answer arrives in onChoice, the YesNoObserver callback, which deletes the
                // video when confirmed.
                YesNoDialog().apply {
                    messageResId = R.string.ask_delete_this_video
                    this.show(this@SavedVideoActivity.supportFragmentManager, "dlgYesNo")
                }
            }
            playButton -> {
                if (player?.playWhenReady == true) {
                    pause()
                }
                else {
                    play()
                }
            }
            muteButton -> {
                muted = !muted
                player?.volume = if (muted) 0f else 1f
                muteButton.setBackgroundResource(if (muted) R.drawable.unmute_button
                        else R.drawable.mute_button)
            }
        }
    }

    private fun play() {
        val player = this.player ?: return
        // When restartOnPlay is set, playback rewinds to 0 once and the flag is cleared so later
        // plays continue from the current position.
        if (restartOnPlay) {
            player.seekTo(0)
            restartOnPlay = false
        }
        player.run {
            playWhenReady = true
        }
        // positionUpdater first runs after one interval of 33 ms; pause removes any pending run of
        // it.
        handler.postDelayed(positionUpdater, progressIntervalMs)
        playButton.setBackgroundResource(R.drawable.pause_button)
    }

    fun pause() {
        val player = this.player ?: return
        player.run {
                playWhenReady = false
        }
        handler.removeCallbacks(positionUpdater)
        playButton.setBackgroundResource(R.drawable.play_button)
    }

    override fun onStartTrackingTouch(bar: SeekBar) {
        pause()
        restartOnPlay = false   // start where user stopped it
    }

    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress changes made by code also reach this callback; only user drags move the label
        // and seek the player.
        if (fromUser) player?.run {
            val videoInfo = videoInfo!!
            // Progress is treated as thousandths of the duration: progress 500 of a 60 s video
            // (durationUs 60,000,000) gives 500 * 60000 / 1000 = 30000 ms, shown as 00:30.
            // Multiplying before dividing keeps precision, and the Long duration keeps the product
            // from overflowing Int.
            val position = progress * (videoInfo.durationUs / 1000) / 1000
            val seconds = position / 1000
            val minutes = seconds / 60
            positionText.text = String.format("%02d:%02d", minutes,
                    seconds - 60 * minutes)
            seekTo(position)
        }
    }

    override fun onStopTrackingTouch(bar: SeekBar) {}

    private val pendingUris = ArrayList<Uri>()

    override fun onChoice(confirmed: Boolean) {
        if (confirmed) {
            // Every uri in pendingUris is deleted before the video itself, then the activity
            // closes.
            pendingUris.forEach { MediaUtils.deleteByUri(this, it) }
            MediaUtils.deleteByUri(this, videoUri)
            finish()
        }
    }

    /**
     * ConfirmDialogFragment.onCancel calls this when its dialog is cancelled, so cancelling that
     * dialog closes this screen.
     */
    override fun onDialogDismissed(tag: String) {
        finish()
    }

    override fun onSaveCancelled() {
        // Removes the edited.mp4 file that MediaUtils resolves in internal storage when a save is
        // cancelled.
        File(MediaUtils.getInternalFilePath(this, "edited.mp4")).delete()
    }

    @JvmField
    val progressIntervalMs = 33L
    val errorTag = "Error"

    private val playerListener = object : Player.Listener {    // ExoPlayer event listener
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                pause()
                restartOnPlay = true
            }
        }
    }
}
