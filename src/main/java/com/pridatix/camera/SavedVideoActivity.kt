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
import androidx.media3.common.Player
import java.io.File
import java.util.ArrayList

/**
 * Activity for playing back saved videos using ExoPlayer
 */
class SavedVideoActivity : BaseActivity(), YesNoObserver, SeekBar.OnSeekBarChangeListener, SaveProgressObserver {
    private var videoUri: Uri? = null
    private lateinit var deleteButton: Button
    private lateinit var shareButton: Button
    private lateinit var playButton: Button
    private lateinit var muteButton: Button
    lateinit var textureView: TextureView
    lateinit var seekBar: SeekBar
    lateinit var positionText: TextView
    lateinit var durationText: TextView

    private var player: j0.B_2? = null          // ExoPlayer instance
    private var videoInfo: VideoInfo? = null   // actual video parameters
    private var isResumed = false
    private var restartOnPlay = false       // start from beginning on next play
    private var savedPosition: Long = 0
    private var muted = false

    private val progressRunnable = object : Runnable {  // update seekBar position
        override fun run() {
            val player = player ?: return
            // With no videoInfo the runnable returns without reposting, so the update loop stops.
            val duration = (videoInfo ?: return).durationUs / 1000    // milliseconds
            // Skips the division when the duration is zero.
            if (duration > 0) {
                // Progress is the position scaled per thousand of the duration. onProgressChanged
                // reverses this scaling.
                seekBar.progress = (player.y() * 1000 / duration).toInt()
            }
            // Reposts itself every progressIntervalMs until pause() removes it.
            handler.postDelayed(this, progressIntervalMs)
        }
    }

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

        // The accent color tints both the thumb and the progress drawable, and each is assigned
        // back so the SeekBar uses the tinted drawable.
        val accent = y.b_2.a(this, 2131034137)     // style the SeekBar
        val thumb = seekBar.thumb
        MediaUtils.tintDrawable(thumb, accent)
        seekBar.thumb = thumb
        val progressDrawable = seekBar.progressDrawable
        MediaUtils.tintDrawable(progressDrawable, accent)
        seekBar.progressDrawable = progressDrawable
        seekBar.setOnSeekBarChangeListener(this)

        // The launching intent must carry extras with "uri"; without them this line throws.
        // "isMuted" defaults to false.
        val extras = intent.extras!!
        videoUri = Uri.parse(extras.getString("uri"))
        muted = extras.getBoolean("isMuted")
        muteButton.setBackgroundResource(if (muted) R.drawable.unmute_button else R.drawable.mute_button)

        // Fetch video parameters on a background thread
        Thread {
            val info = VideoInfo(this, videoUri!!, false)
            runOnUiThread {
                videoInfo = info
                val duration = info.durationUs / 1000    // milliseconds
                // 125000 ms gives 125 s, shown as 02:05. Minutes are not capped, so 100 minutes or
                // more prints three digits.
                val seconds = duration / 1000
                val minutes = seconds / 60
                durationText.text = String.format("%02d:%02d", minutes,
                        seconds - 60 * minutes)
                // If onResume already ran, it skipped initPlayer because videoInfo was still null,
                // so the player is built here. Otherwise onResume builds it.
                if (isResumed) initPlayer()
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mode 0 is MODE_PRIVATE. The mute choice is kept for later launches.
        getSharedPreferences("videoPrefs", 0).edit().apply {
            putBoolean("isMuted", muted)
            apply()
        }
    }

    private var autoPlay = true
    override fun onPause() {
        super.onPause()
        isResumed = false
        // autoPlay is read before pause() runs, and the position before release. Both feed the
        // next initPlayer.
        autoPlay = player?.C() == true
        pause()
        savedPosition = player?.y() ?: 0
        player?.K()
        // Clearing player lets onResume build a new one without tripping initPlayer's not-null
        // check.
        player = null
    }

    override fun onResume() {
        super.onResume()
        // Skipped while VideoInfo is still loading, or if a player already exists.
        if (videoInfo != null && player == null) {  // loaded, not error
            initPlayer()
        }
        isResumed = true
    }

    private fun initPlayer() {
        if (player != null) throw RuntimeException("Player is not null")
        val videoInfo = videoInfo ?: throw RuntimeException("VideoInfo is not set")

        // For 1920x1080, ap is about 1.78. A rotation of 90 or 270 flips it to about 0.56, so the
        // view matches the displayed orientation.
        var ap = 1f * videoInfo.width / videoInfo.height    // aspect ratio of the video
        val rotation = videoInfo.rotation
        if (rotation == 90 || rotation == 270) ap = 1f / ap
        val params = textureView.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = ap.toString()
        textureView.requestLayout()

        val channels = videoInfo.channelCount
        if (channels > 0 && channels <= 2) {
            videoInfo.aac
        }

        val builder = j0.m_2(this)
        f0.a.i(!builder.r)
        builder.r = true
        val exoPlayer = j0.B_2(builder)
        exoPlayer.F.a(playerListener)

        // render into the texture view
        exoPlayer.T()
        exoPlayer.L()
        exoPlayer.h0 = textureView
        if (textureView.surfaceTextureListener != null) {
            f0.a.w("ExoPlayerImpl", "Replacing existing SurfaceTextureListener.")
        }
        textureView.surfaceTextureListener = exoPlayer.P
        // With no texture yet, the player gets no surface and a 0x0 size. Later texture callbacks
        // go to the listener set above.
        val surfaceTexture = if (textureView.isAvailable) textureView.surfaceTexture else null
        if (surfaceTexture == null) {
            exoPlayer.O(null)
            exoPlayer.I(0, 0)
        } else {
            val surface = Surface(surfaceTexture)
            exoPlayer.O(surface)
            exoPlayer.g0 = surface
            exoPlayer.I(textureView.width, textureView.height)
        }

        exoPlayer.n(c0.z_2.a(videoUri!!))
        exoPlayer.N(j0.e0_2.c)
        exoPlayer.P(if (muted) 0f else 1f)
        exoPlayer.J()
        // savedPosition is 0 on the first start and the pause point after a resume.
        exoPlayer.k(savedPosition)
        val seconds = savedPosition / 1000
        val minutes = seconds / 60
        positionText.text = String.format("%02d:%02d", minutes,
                seconds - 60 * minutes)
        player = exoPlayer
        // autoPlay starts true, so the first open plays immediately.
        if (autoPlay) play()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onClick(view: View) {
        // Every button is ignored until a player exists.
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
                YesNoDialog().apply {
                    messageResId = R.string.ask_delete_this_video
                    this.R(this@SavedVideoActivity.w(), "dlgYesNo")
                }
            }
            playButton -> {
                if (player?.C() == true) {
                    pause()
                }
                else {
                    play()
                }
            }
            muteButton -> {
                muted = !muted
                player?.P(if (muted) 0f else 1f)
                muteButton.setBackgroundResource(if (muted) R.drawable.unmute_button
                        else R.drawable.mute_button)
            }
        }
    }

    private fun play() {
        val player = this.player ?: return
        // Set once playback has ended, so the next play starts from the beginning.
        if (restartOnPlay) {
            player.k(0)
            restartOnPlay = false
        }
        player.run {
            T()
            Q(1, true)
        }
        handler.postDelayed(progressRunnable, progressIntervalMs)
        playButton.setBackgroundResource(R.drawable.pause_button)
    }

    private fun pause() {
        val player = this.player ?: return
        player.run {
                T()
                Q(1, false)
        }
        handler.removeCallbacks(progressRunnable)
        playButton.setBackgroundResource(R.drawable.play_button)
    }

    override fun onStartTrackingTouch(bar: SeekBar) {
        pause()
        // A manual seek cancels the pending restart, so play continues from the chosen point.
        restartOnPlay = false   // start where user stopped it
    }

    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) player?.run {
            // A non-null player implies videoInfo is set, because initPlayer requires it.
            val videoInfo = videoInfo!!
            // Progress 500 on a 20000 ms video seeks to 500 * 20000 / 1000 = 10000 ms.
            val position = progress * (videoInfo.durationUs / 1000) / 1000
            val seconds = position / 1000
            val minutes = seconds / 60
            positionText.text = String.format("%02d:%02d", minutes,
                    seconds - 60 * minutes)
            k(position)
        }
    }

    override fun onStopTrackingTouch(bar: SeekBar) {}

    private val pendingUris = ArrayList<Uri>()

    override fun onChoice(confirmed: Boolean) {
        if (confirmed) {
            // After the deletions the activity finishes, because the video no longer exists.
            pendingUris.forEach { MediaUtils.deleteByUri(this, it) }
            MediaUtils.deleteByUri(this, videoUri)
            finish()
        }
    }

    /**
     * Any dismissal of a dialog closes the activity.
     */
    override fun onDialogDismissed(tag: String) {
        finish()
    }

    override fun onSaveDialogDismissed() {
        File(MediaUtils.getInternalFilePath(this, "edited.mp4")).delete()
    }

    private val progressIntervalMs = 33L
    val errorTag = "Error"

    private val playerListener = object : Player.Listener {    // ExoPlayer event listener
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                pause()
                // Set after pause() so the next play restarts from 0.
                restartOnPlay = true
            }
        }
    }
}
