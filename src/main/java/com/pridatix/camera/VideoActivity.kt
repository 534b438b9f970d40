/*
 * Previews a video through a filter engine, lets the user trim it on a horizontal frame strip, and
 * re-encodes the trimmed range into a new clip. The ExoPlayer writes decoded frames to an
 * ImageReader surface, whose images go to frameListener on a background handler thread, and glView
 * redraws through PreviewRenderer. Trim handle widths and the strip's scroll offset are turned
 * into milliseconds by pixelsToTime, and timeToPixels maps back. Saving releases the player,
 * pauses the engine and GL, and sets up an extractor, decoder, encoder and three worker threads. A
 * result ends either in handleEncodeResult and VideoLoader mode 1 then saveDone, or in
 * resetPreview. isSaving decides whether lifecycle callbacks pause and resume the engine, and
 * startPlayer requires releasePlayer to have run first.
 */
package com.pridatix.camera

import android.content.Intent
import android.graphics.ImageFormat
import android.media.AudioManager
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import kotlin.concurrent.thread
import kotlin.math.roundToInt
import java.io.File
import java.io.IOException
import java.util.concurrent.Semaphore

/**
 * The SeekBar listener role serves only valueBar, whose progress of 0 to 1000 becomes the third
 * argument of engine.setArgs.
 */
class VideoActivity : BaseActivity(), SaveProgressObserver, SeekBar.OnSeekBarChangeListener {

    /**
     * Parsed from the "uri" intent extra in onCreate and read again by the save path's
     * MediaExtractor.
     */
    lateinit var videoUri: Uri
    lateinit var engine: Engine
    lateinit var glView: GlView

    lateinit var playButton: Button
    lateinit var muteButton: Button
    lateinit var saveButton: Button
    lateinit var backButton: Button
    lateinit var menuButton: Button
    lateinit var progress: ProgressBar
    lateinit var valueBar: SeekBar

    lateinit var dbgWinSize: TextView
    lateinit var dbgImgSize: TextView
    lateinit var dbgImgRot: TextView

    override
    /**
     * The two menu listeners differ only in the integer passed: 0 here for the fx menu, 1 for the
     * lut menu.
     */
    val fxClickListener = ModeClickListener(this, 0)
    override
    val lutClickListener = ModeClickListener(this, 1)

    // Trimming UI
    lateinit var trimView: RecyclerView
    lateinit var trimViewCover: View
    lateinit var trimViewAdapter: FrameAdapter
    lateinit var trimViewCache: PrefsAnimHolder
    lateinit var trimViewLayoutManager: LinearLayoutManager
    /**
     * Pixels the strip has scrolled; pixelsToTime adds it and timeToPixels subtracts it, so both
     * stay in strip coordinates.
     */
    @JvmField
    var scrollOffset = 0
    @JvmField
    val pendingItems = ArrayList<Any>()
    lateinit var leftTrim: View
    lateinit var rightTrim: View
    /**
     * A handle view wider than this by N pixels trims N pixels off its end of the strip, which is
     * how every start and end position below is computed.
     */
    @JvmField
    var trimHandleWidth = 0
    /**
     * Shorter screen side minus both handles, so the value is the same in portrait and landscape;
     * for example 1080 − 2 × 40 = 1000.
     */
    @JvmField
    var trimViewWidth = 0
    /**
     * Pixel width that timeToPixels treats as matching the whole source duration.
     */
    @JvmField
    var stripWidth = 0L
    /**
     * Milliseconds per pixel; pixelsToTime dereferences it with !!, so it must be set before any
     * trim or playhead math runs.
     */
    @JvmField
    var msPxScale: Float? = null
    @JvmField
    var pixelsPerSecond: Int? = null
    lateinit var playheadBox: View
    lateinit var playhead: View
    lateinit var infoStartTime: TextView
    lateinit var infoEndTime: TextView
    lateinit var infoDuration: TextView

    // Player
    @JvmField
    var player: ExoPlayer? = null
    @JvmField
    var mediaSource: MediaItem? = null
    /**
     * Written by releasePlayer from the player's current position and used by startPlayer to seek
     * back and place the playhead.
     */
    @JvmField
    var playbackPosition = 0L
    /**
     * Recomputed from the right handle each time playback starts in onClick.
     */
    @JvmField
    var playbackEndPosition = 0L
    /**
     * Trim range in milliseconds, −1 until a save starts; kept in the saved-instance bundle while
     * isSaving is true.
     */
    @JvmField
    var saveStartTs = -1L
    @JvmField
    var saveEndTs = -1L
    /**
     * Wall-clock time at which the encode threads were started.
     */
    var saveStartTime = 0L
    @JvmField
    var   muted = false
    @JvmField
    var   muteDisabled = false
    /**
     * When true, the next press of play first seeks to the left handle; any play or seek clears
     * it.
     */
    @JvmField
    var   seekToStart = false
    @JvmField
    var   resumed = false
    /**
     * Mirrors the cover's visibility; while it is true, onClick ignores every button.
     */
    @JvmField
    var   trimCovered = false
    /**
     * Posted frameIntervalMs after playback starts and removed by updatePlayButton.
     */
    val playheadUpdater = MuxerTask(1, this)
    /**
     * 33 ms between playhead updates, about 30 per second.
     */
    @JvmField
    val frameIntervalMs = 33L
    /**
     * When true, rendererHook is installed as the MediaCodec selector in startPlayer.
     */
    @JvmField
    var useRendererHook = true
    val playerListener = PlaybackListener(this, 0)
    val frameListener = ImageFrameListener(this)
    val trimScrollListener = TrimScrollListener(0, this)
    val trimTouchListener = TrimTouchListener(this)
    val playheadTouchListener = PlayheadTouchListener(this)
    val rendererHook = PrefsAnimHolder(this)
    val frameTimeListener = FrameTimeListener(this)

    /**
     * Either found by the "dlgSaveProgress" tag after recreation or created by showSaveProgress;
     * null means no dialog is held.
     */
    @JvmField
    var   saveProgressDialog: SaveProgressDialog? = null
    /**
     * True from the moment the encode threads start until resetPreview; while true, onPause and
     * onResume leave GL and the engine alone.
     */
    var   isSaving = false
    /**
     * Non-null from a save press until the encoder is released; while set, another save is ignored
     * and the back button throws.
     */
    var   encoder: VideoEncoder? = null
    @JvmField
    var   lastFrameTime = 0L
    @JvmField
    var   videoInfo: VideoInfo? = null
    /**
     * imageReader, backgroundHandler and backgroundThread are created together in startPlayer and
     * torn down together in releasePlayer.
     */
    var   imageReader: ImageReader? = null
    var   backgroundHandler: Handler? = null
    var   backgroundThread: HandlerThread? = null

    @JvmField
    val logTag = "VideoActivity"
    @JvmField
    val openErrorTag = "OpenError"
    @JvmField
    val playErrorTag = "PlayError"
    val saveErrorTag = "SaveError"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mute and fx menu choice persist across launches; onDestroy writes the same keys back.
        val prefs = getSharedPreferences("videoPrefs", MODE_PRIVATE)
        muted = prefs.getBoolean("isMuted", false)
        fxMenu.state = prefs.getInt("fx", 0)

        val arguments = intent.extras
        videoUri = Uri.parse(arguments?.getString("uri"))

        setContentView(R.layout.activity_video)
        setupWindowInsets()

        playButton = bindButton(R.id.trimPlay)
        muteButton = bindButton(R.id.trimMute)
        // The icon shows the action a press performs, so a muted player shows the unmute icon.
        muteButton.setBackgroundResource(if (muted) R.drawable.unmute_button else R.drawable.mute_button)
        saveButton = bindButton(R.id.trimSave)
        backButton = bindButton(R.id.trimBack)
        menuButton = bindButton(R.id.menuSwitch)
        progress = findViewById<ProgressBar>(R.id.trimViewProgress)

        dbgWinSize = findViewById<TextView>(R.id.dbgWinSize)
        dbgImgSize = findViewById<TextView>(R.id.dbgImgSize)
        dbgImgRot = findViewById<TextView>(R.id.dbgImgRot)

        // Initialize engine to pick correct default filters while loading source video
        engine = Engine.get(this)
        engine.setMode(1)
        engine.setLandscape(false)
        // Both menu states index the registry tables, and 500 matches valueBar's starting
        // progress, so the first preview uses the midpoint value.
        val fxCode = FilterRegistry.categoryIds[fxMenu.state]
        val lutCode = FilterRegistry.filterCodes[lutMenu.state]
        engine.setArgs(fxCode, lutCode, 500)

        // Setup preview renderer
        glView = findViewById<GlView>(R.id.glView)
        val renderer = PreviewRenderer()
        renderer.activity = this
        renderer.glView = glView
        renderer.engine = Engine.get(this)
        // GLES 2 with an RGBA 8-8-8-8 config and no depth or stencil; frames are drawn only when a
        // render is requested.
        glView.setEGLContextClientVersion(2)
        glView.setEGLConfigChooser(8, 8, 8, 8, 0, 0)
        glView.setRenderer(renderer)
        glView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        valueBar = findViewById<SeekBar>(R.id.valueBar)
        // The bar runs from 0 to 1000 and starts at the midpoint.
        valueBar.max = 1000
        valueBar.progress = 500
        // Thumb and track are tinted white and then assigned back to the bar.
        val color = ResourcesCompat.getColor(resources, R.color.white, null)
        val thumb = valueBar.thumb
        MediaUtils.tintDrawable(thumb, color)
        valueBar.setThumb(thumb)
        val progressDrawable = valueBar.progressDrawable
        MediaUtils.tintDrawable(progressDrawable, color)
        valueBar.progressDrawable = progressDrawable
        valueBar.setOnSeekBarChangeListener(this)

        trimView = findViewById<RecyclerView>(R.id.trimView)
        trimViewCover = findViewById<View>(R.id.trimViewCover)
        trimViewLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        trimViewCache = PrefsAnimHolder(200)
        // The adapter starts with zero item size, no placeholder and an empty id list.
        trimViewAdapter = FrameAdapter()
        trimViewAdapter.width = 0
        trimViewAdapter.height = 0
        trimViewAdapter.placeholder = null
        trimViewAdapter.ids = FrameAdapter.EMPTY_LIST
        trimViewAdapter.context = applicationContext
        trimViewAdapter.cache = trimViewCache
        trimView.layoutManager = trimViewLayoutManager
        trimView.adapter = trimViewAdapter

        trimView.addOnScrollListener(trimScrollListener)

        leftTrim = findViewById<View>(R.id.trimLeft)
        leftTrim.setOnTouchListener(trimTouchListener)
        rightTrim = findViewById<View>(R.id.trimRight)
        rightTrim.setOnTouchListener(trimTouchListener)
        // Example: a 1080 × 2340 display with a 40 px handle gives trimViewWidth = 1080 − 80 =
        // 1000.
        trimHandleWidth = resources.getDimension(R.dimen.trimHandleWidth).roundToInt()
        trimViewWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) -
                trimHandleWidth * 2
        playheadBox = findViewById<View>(R.id.playhead)
        playhead = findViewById<View>(R.id.playheadLine)
        playhead.setOnTouchListener(playheadTouchListener)

        infoStartTime = findViewById<TextView>(R.id.infoStart)
        infoEndTime = findViewById<TextView>(R.id.infoEnd)
        infoDuration = findViewById<TextView>(R.id.infoDuration)

        buildThumbnailMenu(fxMenu)
        buildThumbnailMenu(lutMenu)

        // Show Fx menu
        menuShown = true

        // The cover is shown at start, so onClick does nothing until it is hidden again.
        setTrimCoverVisible(true)

        // An encode survives activity recreation: its flag and trim range come from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            isSaving = savedInstanceState.getBoolean("isSaving")
            if (isSaving) {
                encoder = VideoEncoder.getInstance()
                saveStartTs = savedInstanceState.getLong("saveStartTs")
                saveEndTs = savedInstanceState.getLong("saveEndTs")
                saveStartTime = savedInstanceState.getLong("saveStartTime")
                val encoder2 = encoder!!
                // The encoder state is read with isStopping raised. State 0 means there is nothing
                // to resume and is fatal. State 3 delivers the stored result at once, which closes
                // the restored progress dialog. Any other state reattaches the progress dialog and
                // this activity.
                saveProgressDialog = supportFragmentManager.findFragmentByTag("dlgSaveProgress") as SaveProgressDialog?
                encoder2.stopping = true
                if (encoder2.state == 0) {
                    throw RuntimeException("Encode in NULL state after restart")
                } else if (encoder2.state == 3) {
                    encoder!!.stopping = false
                    handleEncodeResult(encoder!!.result)
                } else {
                    showSaveProgress(true)
                    encoder!!.activity = this
                    encoder!!.stopping = false
                }
            }
        }

        // The loader runs on its own thread; the same runnable with argument 1 runs after a
        // successful encode in handleEncodeResult.
        val task = thread(start = false, block = VideoLoader(this, 0))
        task.start()
    }

    override fun onDestroy() {
        // Detaching clears the encoder's reference to this instance; a recreated activity
        // reattaches itself in onCreate.
        val encode = encoder
        if (encode != null) {
            encode.activity = null
        }
        // An IOException from release is only logged, and the field is nulled afterwards in both
        // cases.
        trimViewAdapter.let { adapter ->
            adapter.retriever?.let { retriever ->
                try {
                    retriever.release()
                } catch (e: IOException) {
                    Log.e("TrimViewAdapter", "MetadataRetriever.release", e)
                }
                adapter.retriever = null
            }
        }

        super.onDestroy()

        // Prefs are written after super.onDestroy; apply stores them asynchronously.
        val prefs = getSharedPreferences("videoPrefs", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("isMuted", muted)
        editor.putInt("fx", fxMenu.state)
        editor.apply()
    }

    /**
     * Releasing the player saves its position for startPlayer; GL and the engine are paused only
     * when no encode is running.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Restores the default volume-key stream; onResume points the keys at the music stream
        // again.
        volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        releasePlayer()
        if (isSaving) {
            // don't uninitialize GL and engine if we're saving
        } else {
            glView.onPause()
            engine.pause()
        }
    }

    protected fun finalize() {
    }

    /**
     * The engine is resumed before glView, the reverse of onPause. The player is restarted only
     * once mediaSource exists, and a source marked invalid shows an error instead.
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        volumeControlStream = AudioManager.STREAM_MUSIC
        if (isSaving) {
            // see onPause
        } else {
            engine.resume()
            glView.onResume()
            engine.setReady(true)
            val info = videoInfo
            if (info != null && !info.valid) {
                showTaggedMessage(openErrorTag, R.string.VideoNotPlayable)
                logError("video is not playable on resume")
            } else if (mediaSource != null) {
                startPlayer()
            }
            // Cover and spinner are shown on every resume, so buttons stay inactive until they are
            // hidden again.
            setTrimCoverVisible(true)
            setProgressVisible(true)
        }
        // Set even while saving, unlike the steps guarded above.
        resumed = true

    }

    /**
     * The trim range is stored only while saving, which matches onCreate reading it only when
     * isSaving is true.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isSaving", isSaving)
        if (isSaving) {
            outState.putLong("saveStartTs", saveStartTs)
            outState.putLong("saveEndTs", saveEndTs)
            outState.putLong("saveStartTime", saveStartTime)
        }
    }

    override fun onClick(view: View) {
        // Every button, back included, is ignored while the strip is covered or no player exists.
        if (trimCovered || player == null) {
            return
        }
        if (view === playButton) {
            val localPlayer = player ?: return
            // playWhenReady true means playing, so updatePlayButton is used to pause.
            if (localPlayer.playWhenReady) {
                // Pause playback
                updatePlayButton()
            } else {

                // Start playback
                if (seekToStart) {
                    // The left handle's extra width is the trim start in pixels, converted here to
                    // a time.
                    localPlayer.seekTo(pixelsToTime(leftTrim.width - trimHandleWidth))
                }
                seekToStart = false
                // Example: trimViewWidth 1000, right handle 140 px and handle width 40 give pixel
                // 900 as the end.
                playbackEndPosition = pixelsToTime(trimViewWidth - (rightTrim.width - trimHandleWidth))

                localPlayer.playWhenReady = true
                // Playhead updates start one frame interval after play is pressed.
                handler.postDelayed(playheadUpdater, frameIntervalMs)
                playButton.setBackgroundResource(if (localPlayer.playWhenReady) R.drawable.pause_button else R.drawable.play_button)
            }
        } else if (view === muteButton) {
            val localPlayer = player
            if (localPlayer == null || muteDisabled) {
                return
            }
            logEvent("button", if (muted) "unmute" else "mute")
            muted = !muted
            // Volume is either 0 or full, with no level in between.
            localPlayer.volume = if (muted) 0f else 1f
            muteButton.setBackgroundResource(if (muted) R.drawable.unmute_button else R.drawable.mute_button)
        } else if (view === saveButton) {
            // A second press while an encoder exists does nothing.
            if (encoder != null) {
                return
            }
            // The player, engine and GL view are stopped before the encoder takes the source.
            releasePlayer()
            engine.pause()
            glView.onPause()
            // Example: scrollOffset 0, left handle 140 px, handle width 40 and 50 ms/px give a
            // start of 100 × 50 = 5000 ms.
            saveStartTs = pixelsToTime(leftTrim.width - trimHandleWidth)
            saveEndTs = pixelsToTime(trimViewWidth - (rightTrim.width - trimHandleWidth))
            val videoEncoder = VideoEncoder.getInstance()
            encoder = videoEncoder
            val outputPath = MediaUtils.getInternalFilePath(this, "recorded.mp4")
            // Open the source video and set up decoder and encoder
            val opened = run open@{
                synchronized(videoEncoder) {
                    // The states used here are 0 idle, 1 opened by this block and 2 once the
                    // threads start; onCreate also handles 3.
                    if (videoEncoder.state != 0) {
                        throw RuntimeException("start: invalid state " + videoEncoder.state)
                    }
                    val context = applicationContext
                    videoEncoder.context = context
                    videoEncoder.state = 1
                    videoEncoder.result = 0
                    videoEncoder.outputPath = outputPath
                    videoEncoder.startTs = saveStartTs
                    videoEncoder.endTs = saveEndTs
                    val extractor = MediaExtractor()
                    videoEncoder.extractor = extractor
                    try {
                        extractor.setDataSource(context, videoUri, null)
                    } catch (e: IOException) {
                        Log.e("VideoEncoder", "open: setDataSource", e)
                        videoEncoder.release()
                        Log.e("VideoEncoder", "Can't open $videoUri")
                        return@open false
                    }
                    val trackCount = extractor.trackCount
                    videoEncoder.videoTrackIndex = -1
                    videoEncoder.audioFormat = null
                    videoEncoder.videoFormat = null
                    // Only the first video track and the first audio track are selected. Example:
                    // tracks [audio, video, audio] select index 0 as audio and index 1 as video.
                    for (i in 0 until trackCount) {
                        val trackFormat = extractor.getTrackFormat(i)
                        if (videoEncoder.videoFormat == null && trackFormat.getString("mime")!!.startsWith("video")) {
                            videoEncoder.videoFormat = trackFormat
                            videoEncoder.videoTrackIndex = i
                            extractor.selectTrack(i)
                        } else if (videoEncoder.audioFormat == null && trackFormat.getString("mime")!!.startsWith("audio")) {
                            videoEncoder.audioFormat = trackFormat
                            extractor.selectTrack(i)
                        }
                    }
                    val startTs = videoEncoder.startTs
                    if (startTs > 0L) {
                        // The start is stored in ms but MediaExtractor takes µs, so 2500 ms
                        // becomes 2_500_000. Decoding begins at the key frame at or before the
                        // trim start.
                        extractor.seekTo(startTs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                    }
                    val videoFormat = videoEncoder.videoFormat
                    if (videoFormat == null) {
                        Log.e("VideoEncoder", "No video track in $videoUri")
                        videoEncoder.release()
                        return@open false
                    }
                    val mime = videoFormat.getString("mime")
                    videoEncoder.srcWidth = videoFormat.getInteger("width")
                    videoEncoder.srcHeight = videoFormat.getInteger("height")
                    videoFormat.getLong("durationUs")
                    // Rotation stays 0 when the format has no rotation-degrees key.
                    videoEncoder.rotation = 0
                    if (videoFormat.containsKey("rotation-degrees")) {
                        videoEncoder.rotation = videoFormat.getInteger("rotation-degrees")
                    }
                    // Frame rate defaults to 30; MediaFormat throws ClassCastException when the
                    // value is stored as a float, so it is read again with getFloat.
                    videoEncoder.frameRate = 30.0f
                    if (videoFormat.containsKey("frame-rate")) {
                        try {
                            videoEncoder.frameRate = videoFormat.getInteger("frame-rate").toFloat()
                        } catch (e: ClassCastException) {
                            videoEncoder.frameRate = videoFormat.getFloat("frame-rate")
                        }
                    }
                    if (videoEncoder.startTs <= 0L) {
                        videoEncoder.endTs.compareTo(0L)
                    }
                    // Try encoder types and output heights until one can be created
                    val mimeTypes = ArrayList<String>()
                    mimeTypes.add("video/avc")
                    val heights = ArrayList<Int>()
                    heights.add(2160)
                    heights.add(1080)
                    heights.add(720)
                    for (encoderMime in mimeTypes) {
                        if (encoderMime != "video/hevc") {
                            for (height in heights) {
                                if (videoEncoder.srcHeight < height) {
                                    continue
                                }
                                videoEncoder.encoder = videoEncoder.createEncoder(encoderMime, height)
                                if (videoEncoder.encoder != null) {
                                    break
                                }
                            }
                        } else {
                            videoEncoder.encoder = videoEncoder.createEncoder(encoderMime, 0)
                        }
                        if (videoEncoder.encoder != null) {
                            break
                        }
                    }
                    val encoderCodec = videoEncoder.encoder
                    if (encoderCodec == null) {
                        Log.e("VideoEncoder", "Unable to find a video encoder ")
                        videoEncoder.release()
                        return@open false
                    }
                    // The encoder's input surface is created before encoderCodec.start, as
                    // MediaCodec requires, and is handed to initEgl.
                    videoEncoder.inputSurface = encoderCodec.createInputSurface()
                    videoEncoder.initEgl(videoEncoder.inputSurface)
                    // The reader matches the source size, holds up to 2 YUV_420_888 images, and
                    // its surface becomes the decoder's output.
                    val frameReader = ImageReader.newInstance(
                        videoEncoder.srcWidth, videoEncoder.srcHeight, ImageFormat.YUV_420_888, 2
                    )
                    videoEncoder.imageReader = frameReader
                    videoEncoder.readerSurface = frameReader.surface
                    encoderCodec.start()
                    try {
                        videoEncoder.decoder = MediaCodec.createDecoderByType(mime!!)
                    } catch (e: IOException) {
                        Log.e("VideoEncoder", "open: createDecoderByType $mime", e)
                        videoEncoder.release()
                        return@open false
                    }
                    try {
                        // The decoder gets the flexible YUV color format and renders into the
                        // reader's surface; any configure exception fails the open.
                        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                        videoEncoder.decoder!!.configure(videoFormat, videoEncoder.readerSurface, null, 0)
                    } catch (e: Exception) {
                        Log.e("VideoEncoder", "open: configure decoder $mime", e)
                        videoEncoder.release()
                        return@open false
                    }
                    videoEncoder.decoder!!.start()
                }
                true
            }
            // A failed open releases the encoder, restores the preview and shows a save error; the
            // dialog tag keeps the activity open.
            if (!opened) {
                encoder?.release()
                encoder = null
                resetPreview()
                showTaggedMessage(saveErrorTag, R.string.CantStartEncoder)
            } else {
                // Start the decode, render and encode threads and wait until all are running
                val startedEncoder = encoder!!
                synchronized(startedEncoder) {
                    if (startedEncoder.state != 1) {
                        throw RuntimeException("start: invalid state " + startedEncoder.state)
                    }
                    startedEncoder.activity = this
                    startedEncoder.cancelled = false
                    startedEncoder.state = 2
                    // The semaphore starts with no permits, so acquire(3) returns only after three
                    // permits are released, one for each thread started here; an interrupt is only
                    // logged.
                    val semaphore = Semaphore(0, false)
                    startedEncoder.frameSemaphore = semaphore
                    val decodeThread = Thread(startedEncoder.frameDecoder, "DecodeThread")
                    startedEncoder.decodeThread = decodeThread
                    decodeThread.start()
                    val renderThread = Thread(startedEncoder.frameDrain, "RenderThread")
                    startedEncoder.renderThread = renderThread
                    renderThread.start()
                    val encodeThread = Thread(startedEncoder.muxerWorker, "EncodeThread")
                    startedEncoder.encodeThread = encodeThread
                    encodeThread.start()
                    try {
                        semaphore.acquire(3)
                    } catch (e: InterruptedException) {
                        Log.e("VideoEncoder", "Semaphore.acquire", e)
                    }
                }
                // isSaving is set only after the threads are running, so the lifecycle skips GL
                // and engine handling from this point on.
                saveStartTime = System.currentTimeMillis()
                isSaving = true
                showSaveProgress(true)
            }
        } else if (view === backButton) {
            // Reaching this with a live encoder is treated as a fatal state.
            if (encoder != null) {
                // We should never get here
                throw RuntimeException("VideoActivity.encoder")
            }
            finish() // Close activity
        } else if (view === menuButton) {
            toggleMenu()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Dismissing any message except the save error closes the activity; after a save error the
     * user stays in the editor.
     */
    override fun onDialogDismissed(tag: String) {
        if (tag != saveErrorTag) {
            finish()
        }
    }

    /**
     * Cancelling releases the encoder and returns to the live preview, deleting the partial file.
     */
    override fun onSaveCancelled() {
        encoder?.release()
        encoder = null
        resetPreview()
    }

    /**
     * Only user drags reapply the engine arguments.
     */
    override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }
        val fxCode = FilterRegistry.categoryIds[fxMenu.state]
        val lutCode = FilterRegistry.filterCodes[lutMenu.state]
        engine.setArgs(fxCode, lutCode, valueBar.progress)
        val localPlayer = player
        // A forced render is requested only when a player exists and playWhenReady is false.
        if ((localPlayer == null) || (localPlayer.playWhenReady)) {
            // Rendering is done by player
            return
        }
        // Force render if player is paused
        glView.requestRender()
    }

    /**
     * Example: scrollOffset 40, pixels 60 and msPxScale 50 give (40 + 60) × 50 = 5000 ms.
     */
    fun pixelsToTime(pixels: Int): Long {
        return ((scrollOffset + pixels).toFloat() * msPxScale!!).toLong()
    }

    fun timeToPixels(ms: Long): Int {
        // This is the inverse of pixelsToTime, with the source duration divided by 1000 first. For
        // example, ms 5000, stripWidth 200 and duration 10_000_000 give 5000 × 200 / 10000 = 100,
        // minus scrollOffset. videoInfo must be set, and a duration under 1000 makes the integer
        // divisor 0, which throws.
        return ((ms * stripWidth) / (videoInfo!!.durationUs / 1000L))
            .toInt() - scrollOffset
    }

    /**
     * Undoes the save path: clears isSaving, deletes the interim file, hides the dialog and
     * resumes GL and the engine before the preview is restarted.
     */
    fun resetPreview() {
        isSaving = false
        // Clean up interim video file
        val file = File(
            MediaUtils.getInternalFilePath(this, "recorded.mp4")
        )
        file.delete()
        showSaveProgress(false)
        glView.onResume()
        engine.resume()
        // A recreated activity may get here before its video is loaded; onResume and the loader's
        // VideoResultRunnable then start the preview.
        val info = videoInfo
        if (info != null) {
            engine.setPreview(info.width, info.height, info.rotation, false)
            engine.setReady(true)
            startPlayer()
        }
        setTrimCoverVisible(true)
        setProgressVisible(true)
    }

    /**
     * A result of 0 means success and loads the clip with VideoLoader mode 1; any other value
     * returns to editing with an error.
     */
    fun handleEncodeResult(result: Int) {
        encoder?.release()
        this.encoder = null
        if (result != 0) {
            resetPreview()
            showTaggedMessage(saveErrorTag, R.string.CantCreateClip)
            return
        }
        val task = thread(start = false, block = VideoLoader(this, 1))
        task.start()
    }

    /**
     * Only the displayed duration is clamped, while start and end are shown as computed; for
     * example start 2000 and end 2500 show a duration of 1000.
     */
    fun updateTrimInfo() {
        val startTime = pixelsToTime(leftTrim.width - trimHandleWidth)
        val endTime = pixelsToTime(trimViewWidth - (rightTrim.width - trimHandleWidth))
        var duration = endTime - startTime
        // Shown duration is kept between 1 s and 3 min
        if (duration < 1000L) {
            duration = 1000L
        } else if (duration > 180000L) {
            duration = 180000L
        }
        infoStartTime.text = MediaUtils.formatDuration(startTime)
        infoEndTime.text = MediaUtils.formatDuration(endTime)
        infoDuration.text = MediaUtils.formatDuration(duration)
    }

    /**
     * Keeps trimCovered in step with the cover so onClick can check it.
     */
    fun setTrimCoverVisible(visibility: Boolean) {
        trimViewCover.visibility = if (visibility) View.VISIBLE else View.GONE
        trimCovered = visibility
    }

    /**
     * Moves the playhead to the given x position, clamped to the trim handles,
     * and seeks the player there if seekTimer is set.
     */
    fun setPlayheadPosition(pointer: Int, seekTimer: Boolean) {
        // Example: with minPos 20 and maxPos 900, a pointer of 950 becomes 900.
        var pointer = pointer
        val minPos = leftTrim.width - trimHandleWidth
        val maxPos = trimViewWidth - (rightTrim.width - trimHandleWidth)
        if (pointer < minPos) {
            pointer = minPos
        } else if (pointer > maxPos) {
            pointer = maxPos
        }

        val params =
            playheadBox.layoutParams as ConstraintLayout.LayoutParams
        // The playhead is positioned by setting its container's width to the pointer plus the
        // line's own width.
        params.width = pointer + playhead.width

        playheadBox.layoutParams = params
        if (seekTimer) {
            // Seeking pauses playback first and clears seekToStart.
            val playheadTime: Long = pixelsToTime(pointer)
            player?.let { localPlayer ->
                updatePlayButton()
                seekToStart = false
                localPlayer.seekTo(playheadTime)
            }
        }
    }

    fun setProgressVisible(visibility: Boolean) {
        progress.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * A new dialog is created only when none is held, under the same tag onCreate looks up after
     * recreation.
     */
    fun showSaveProgress(show: Boolean) {
        if (show) {
            if (saveProgressDialog == null) {
                val text = resources.getString(R.string.SavingVideo)
                val dialog = SaveProgressDialog()
                val bundle = Bundle()
                bundle.putString("text", text)
                dialog.arguments = bundle
                saveProgressDialog = dialog
                dialog.show(supportFragmentManager, "dlgSaveProgress")
            }
            return
        }
        saveProgressDialog?.dismiss()
        saveProgressDialog = null
    }

    /**
     * Despite its name, this pauses: it stops playhead updates, clears playWhenReady and shows the
     * play icon. It returns at once when no player exists.
     */
    fun updatePlayButton() {
        val player = player ?: return

        handler.removeCallbacks(playheadUpdater)
        player.playWhenReady = false
        playButton.setBackgroundResource(if (player.playWhenReady) R.drawable.pause_button else R.drawable.play_button)
    }

    /**
     * Requires that player and backgroundThread are both null, so releasePlayer must run between
     * two calls, and videoInfo and mediaSource must be set.
     */
    fun startPlayer() {
        if (player != null) {
            throw RuntimeException("Player is not null")
        }
        val videoInfo = videoInfo!!
        if (backgroundThread != null) {
            throw RuntimeException("BG thread is already running")
        }

        backgroundThread = HandlerThread("VideoBackground")
        backgroundThread!!.start()
        backgroundHandler = Handler(backgroundThread!!.looper)
        imageReader = ImageReader.newInstance(
            videoInfo.width,
            videoInfo.height,
            ImageFormat.YUV_420_888, 2
        )
        // Decoded frames land in the ImageReader, and its images are delivered to frameListener on
        // the background thread.
        imageReader!!.setOnImageAvailableListener(frameListener, backgroundHandler)
        val renderersFactory = DefaultRenderersFactory(this)
        if (useRendererHook) {
            renderersFactory.setMediaCodecSelector(rendererHook)
        }
        val builder = ExoPlayer.Builder(this, renderersFactory)
        val localPlayer = builder.build()
        localPlayer.addListener(playerListener)

        // Setup message sender
        localPlayer.setVideoFrameMetadataListener(frameTimeListener)

        val surface = imageReader!!.surface
        localPlayer.setVideoSurface(surface)
        localPlayer.setMediaItem(mediaSource!!)
        localPlayer.prepare()
        // Seeks snap to the closest sync frame.
        localPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC)

        localPlayer.volume = if (muted) 0f else 1f
        player = localPlayer
        dbgWinSize.text = "${displayMetrics.widthPixels} x 0"
        dbgImgSize.text = "${videoInfo.width} x ${videoInfo.height}"
        dbgImgRot.text = videoInfo.rotation.toString()
        engine.setPreview(videoInfo.width, videoInfo.height, videoInfo.rotation, false)
        // A 90 or 270 degree rotation swaps the ratio; for example 1920 × 1080 at 90 degrees gives
        // 0.5625 instead of 1.777.
        var aspectRatio =
            (videoInfo.width.toFloat()) / (videoInfo.height.toFloat())
        if ((videoInfo.rotation == 90) || (videoInfo.rotation == 270)) {
            aspectRatio = (videoInfo.height.toFloat()) / (videoInfo.width.toFloat())
        }
        val params =
            glView.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = aspectRatio.toString()
        glView.requestLayout()

        // Seek to previous playback position
        val position = playbackPosition
        // The player was assigned just above, so this pauses it and seeks to the saved position;
        // the playhead is then placed at the same time.
        player?.let { current ->
            updatePlayButton()
            seekToStart = false
            current.seekTo(position)
        }
        setPlayheadPosition(timeToPixels(playbackPosition), false)
    }

    /**
     * Pauses first, stores the position (0 when there is no player), releases the player and
     * reader, then quits the background thread and waits for it to end.
     */
    fun releasePlayer() {
        // Save playback position
        updatePlayButton()
        playbackPosition = player?.currentPosition ?: 0L
        player?.release()
        player = null
        imageReader?.close()
        imageReader = null
        if (backgroundThread == null) {
            return
        }
        backgroundThread!!.quitSafely()
        try {
            backgroundThread!!.join()
        } catch (e: InterruptedException) {
            Log.e("Camera2", "stopBackgroundThread", e)
        }
        backgroundThread = null
        backgroundHandler = null
    }

    /** Opens the saved clip (VideoLoader mode 1); a failed MediaStore save returns to editing. */
    fun saveDone(uri: Uri?) {
        if (uri == null) {
            resetPreview()
            showTaggedMessage(saveErrorTag, R.string.CantCreateClip)
            return
        }
        // The new screen gets the clip's uri and the mute state, and this activity finishes.
        val intent = Intent(this, SavedVideoActivity::class.java)
        intent.putExtra("uri", uri.toString())
        intent.putExtra("isMuted", muted)
        startActivity(intent)
        finish()
    }

    companion object {
        const val MODE_DEFAULT = 0
    }
}
