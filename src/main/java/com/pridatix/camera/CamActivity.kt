/*
 * Runs the camera screen: it restores saved settings, wires the buttons and seek bar, picks a
 * Camera2 or legacy Camera1 controller, and drives a GL renderer that draws the preview with the
 * chosen effect. Taps and volume keys go through onClick or onKeyDown to onShootClicked. That
 * method either queues record start or stop runnables on the GL thread or asks the camera for a
 * picture, and results come back through onRecordingFailed, onCameraError, capturePhoto and
 * saveMedia. The shared state is mainly recording, activeAspectIndex and the two per-mode aspect
 * indices, which are kept in the instance bundle and in preferences. onResume must hold camera
 * permission before it unpauses, and onPause waits for the renderer to pause before it releases
 * the camera.
 */
package com.pridatix.camera

import android.Manifest
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.MediaActionSound
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.DispatchReceiver
import java.io.File
import java.util.Date
import kotlin.concurrent.thread
import kotlin.math.min

// Main Activity
class CamActivity : BaseActivity(), SurfaceTexture.OnFrameAvailableListener, SensorEventListener, SeekBar.OnSeekBarChangeListener {
    private val logTag = "CamActivity"
    /**
     * Delay before each UI update that onFrameAvailable posts, except while a photo capture is
     * pending.
     */
    private val frameDelayMs : Long = 30L
    private val requestCodeCam = 101
    private val requestCodeAudio = 102
    private val permissionsCam = arrayOf<String>(
        Manifest.permission.CAMERA
    )
    private val permissionsAudio = arrayOf<String>(
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Counts permission requests per request code for this activity instance. From the third
     * request on, the error dialog is shown instead of asking again. Reads use !!, so only the two
     * codes seeded here may be looked up.
     */
    private val permissionRequestCount = mutableMapOf<Int, Int>(
        Pair(requestCodeCam, 0),
        Pair(requestCodeAudio, 0)
    )
    /**
     * Tags passed to showTaggedMessage and showTaggedErrorMessage. onDialogDismissed compares the
     * returned tag against these exact string objects.
     */
    private val requestPermissionRationaleDialog = "dlgPermExplain"
    private val allPermissionDeniedDialog = "dlgPermError"

    init {
        MediaActionSound()
    }

    // UI Variables
    private var aspectRatioNames = arrayOf<String>("3:4", "9:16", "1:1")
    /**
     * The names, ratios and images arrays share one aspect index from 0 to 2. Each ratio is the
     * long side over the short side, so index 1 gives 16/9 ≈ 1.78 and is shown as "9:16".
     */
    var aspectRatios = arrayOf<Float>(4 / 3f, 16 / 9f, 1f)
    private var aspectRatioImages = arrayOf<Int>(R.drawable.ic_aspect_43, R.drawable.ic_aspect_169, R.drawable.ic_aspect_11)
    lateinit var mediaButton: Button
    lateinit var videoShootButton: ImageView
    lateinit var cameraButton: Button
    lateinit var frameAspectRatio: Button
    lateinit var photoButton: Button
    lateinit var menuButton: Button
    lateinit var videoButton: Button
    lateinit var recIndicatorLayout: View
    lateinit var recIndicatorText: TextView
    lateinit var recIndicatorImage: ImageView
    /**
     * Set when video recording starts. videoFrameCount is reset there and is counted in
     * onFrameAvailable to throttle the indicator updates.
     */
    var recordStartTime = 0L
    var videoFrameCount = 0
    lateinit var recAnimation: AlphaAnimation
    lateinit var valueBar: SeekBar
    lateinit var infoLabel: TextView
    lateinit var focusLabel: TextView
    lateinit var bangText: TextView
    lateinit var dbgImgSize: TextView

    /**
     * The two listeners differ only in their second argument and are exposed through the
     * fxClickListener and lutClickListener overrides below.
     */
    private val fxMenuClickListener = ButtonClickListener(this, 0)
    private val lutMenuClickListener = ButtonClickListener(this, 1)

    override val fxClickListener: View.OnClickListener get() = fxMenuClickListener
    override val lutClickListener: View.OnClickListener get() = lutMenuClickListener

    /**
     * INITIAL_STATE is the effect-menu state used when no preference is stored. activeInstances
     * goes up in onCreate and down in onDestroy, so it counts live instances.
     */
    companion object {
        @JvmField
        @Suppress("SpellCheckingInspection")
        val INITIAL_STATE  = 0
        @JvmField
        var activeInstances = 0
    }

    // Camera Variables
    var cameraId = 0    // current camera ID
    lateinit var sensorManager: SensorManager
    var sensor: Sensor? = null
    /**
     * In video mode this means a recording is running; in photo mode it marks a pending capture.
     * It is volatile so that a write is seen by any thread that reads it.
     */
    @Volatile
    var recording = false
    /**
     * Stays null until the first accelerometer event and is then computed once from the display
     * rotation and size.
     */
    var landscapeDevice : Boolean? = null
    var isLandscape = false
    /**
     * renderReady and paused together gate onClick, and renderReady also gates the volume-key
     * shutter. restartCamera and onResume clear renderReady.
     */
    var renderReady = false // renderer is ready to take messages
    var paused = true // activity is paused
    var firstResume = true
    /**
     * Set from outside the activity. onPause consumes it once and resets it.
     */
    @JvmField var mediaSaved = false
    lateinit var preferences: SharedPreferences

    // Media Variables
    lateinit var openGlEngine: Engine
    lateinit var glView: GlView
    lateinit var renderer: CamRenderer
    lateinit var camera: CameraController
    lateinit var progressBar: ProgressBar
    var videoOnlyAspect = 0     // aspect ratio index 0:1.33 1:1.77 2:1.0
    var imageOnlyAspect = 0     // aspect ratio index 0:1.33 1:1.77 2:1.0
    var activeAspectIndex = 0   // 0 = photo, 1 = video
    /**
     * Registered for the "callback" action in onCreate and unregistered in onDestroy.
     */
    private val callbackReceiver = DispatchReceiver(10, this)

    /**
     * After the error dialog closes, the activity finishes only if camera permission is still
     * missing. After the rationale dialog closes, camera permission is requested first if it is
     * missing, otherwise audio permission. Each request is counted toward the three-request limit.
     */
    override fun onDialogDismissed(tag: String) {
        val granted = permissionsCam.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        if (tag === allPermissionDeniedDialog) {
            if (!granted)
                finish()
        } else if (tag === requestPermissionRationaleDialog) {
            val request = if (!granted) requestCodeCam else requestCodeAudio
            ActivityCompat.requestPermissions(this, if (!granted) permissionsCam else permissionsAudio, request)
            permissionRequestCount[request] = permissionRequestCount[request]!! + 1
        }
    }

    /**
     * The index must be 0 to 2. The steps run in this order: constraints, GL view ratio, button
     * icon, and then a camera restart so the preview matches the new ratio.
     */
    fun setAspect(i: Int) {
        setConstraints(i)
        (glView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = aspectRatioNames[i]
        glView.requestLayout() // aspect ratio layout parameters for GL view
        frameAspectRatio.setBackgroundResource(aspectRatioImages[i])
        restartCamera()
    }

    /**
     * In photo mode a pending capture is abandoned by clearing recording and hiding the spinner. A
     * video recording is left running; only the error is logged.
     */
    @Suppress("unused")
    fun onCameraError(error: Int) {
        if (recording && activeAspectIndex == 0) {
            recording = false
            progressBar.visibility = View.GONE
        }
        Log.e(logTag, "Camera ${camera.openedCameraId} error $error")
        logError("camera ${camera.openedCameraId} $error")
    }

    /**
     * Removes stale output files, then passes the settings to JpegSaveTask on a new thread. A
     * sensor orientation of 270 or 180 gives jpegRotation 270; 90 or 0 gives 90. The output size
     * is the shorter screen side, for example 1080 on a 1080x2400 display.
     */
    fun capturePhoto() {
        val recordedImagePath = MediaUtils.getInternalFilePath(this, "recorded.jpg")
        File(recordedImagePath).delete()
        val deferredJpegPath = MediaUtils.getInternalFilePath(this, "preview.jpg")
        File(deferredJpegPath).delete()
        val rotation = camera.cameraInfos[camera.cameraId].orientation
        val jpegRotation = if (rotation == 270 || rotation == 180)  270 else 90
        val mirror = camera.isFrontFacing()
        val isAnyLandscape = camera.isAnyLandscape
        val quality = CameraController.qualities[camera.aspectIndex]
        val outputSize = min(displayMetrics.heightPixels, displayMetrics.widthPixels)
        val jpegTask = JpegSaveTask(this, recordedImagePath, deferredJpegPath, outputSize, quality, jpegRotation, mirror, isAnyLandscape)
        thread(block = jpegTask)
    }

    /**
     * Copies the layout's current constraints and removes every constraint of one view. For 9:16
     * (index 1) it clears topBar; for the other ratios it clears barrier. Then it applies the
     * result.
     */
    fun setConstraints(index: Int) {
        val constraintLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        if (index == 1) {
            constraintSet.clear(R.id.topBar)
        } else {
            constraintSet.clear(R.id.barrier)
        }
        constraintSet.applyTo(constraintLayout)
        constraintLayout.setConstraintSet(null)
        constraintLayout.requestLayout()
    }

    /**
     * Does nothing if the mode is unchanged. Photo and video each keep their own aspect index, and
     * the camera restarts through setAspect only when the two differ. For example, photo at 0 and
     * video at 1 gives setAspect(1) on a switch to video, while two zeros give no restart.
     */
    fun setMediaType(index: Int) {
        if (index != activeAspectIndex) {
            val oldIndex = if (activeAspectIndex == 1) videoOnlyAspect else imageOnlyAspect
            activeAspectIndex = index
            photoButton.isSelected = index == 0
            videoButton.isSelected = !photoButton.isSelected
            videoShootButton.visibility = if (!videoButton.isSelected) View.GONE else View.VISIBLE
            val newIndex = if (index == 1) videoOnlyAspect else imageOnlyAspect
            if (newIndex != oldIndex) setAspect(newIndex) // track video/photo aspects separately
        }
    }

    /**
     * Marks the renderer not ready before anything else, so clicks and volume keys are ignored and
     * the engine draws its not-ready frame during the switch. The controller gets the current
     * camera id and the mode's aspect index.
     */
    fun restartCamera() {
        renderReady = false
        openGlEngine.setReady(false)
        glView.requestRender()
        val aspectRatioIndex = if (activeAspectIndex == 1) videoOnlyAspect else imageOnlyAspect
        camera.cameraId = cameraId
        camera.aspectIndex = aspectRatioIndex
        // Read before release, so the same texture is passed to startPreview.
        val surface = camera.surfaceTexture
        camera.release()
        camera.startPreview(surface, aspectRatioIndex)
    }

    /**
     * Mode 1 means video and gets the mp4 extension; any other mode gets jpg. The name is the
     * current date formatted by FileNameFormat. The media-store result is handled on the UI
     * handler.
     */
    fun saveMedia(mode: Int, orientation: Int, contentPath: String, rotate: Boolean, usePreview: Boolean) {
        val displayName = FileNameFormat.dateFormat.format(Date()) + "." + if (mode == 1) "mp4" else "jpg"
        val contentUri = MediaUtils.saveToMediaStore(this, mode, contentPath, displayName)
        handler.post(SaveResultRunnable(this, mode, contentUri, contentPath, rotate, orientation, usePreview))
    }

    /**
     * In video mode the shutter toggles recording. In photo mode it starts one capture and is
     * ignored while that capture is pending.
     */
    fun onShootClicked()  {
        if (activeAspectIndex == 1) {
            // Stopping is queued on the GL thread, and the flags are left for that path to clear.
            if (recording) {
                // stop recording
                renderer.glView.queueEvent(RendererActionRunnable(renderer, 2))
            } else {
                val permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                    // Any old recording file is deleted first. The start runnable runs on the GL
                    // thread and gets the orientation that is current at the time of the tap.
                    val path = MediaUtils.getInternalFilePath(this, "recorded.mp4")
                    File(path).delete()
                    renderer.glView.queueEvent(StartRecordingRunnable(renderer, path, isLandscape))
                    videoShootButton.isSelected = true
                    recordStartTime = System.currentTimeMillis()
                    // The limit is shown as mm:ss, so 180 s gives "03:00" and the indicator reads
                    // "00:00 / 03:00".
                    val limitSeconds = 180 // 3 minutes
                    val label = String.format("%02d:%02d", limitSeconds / 60, 0L)
                    recIndicatorText.text = "00:00 / $label"
                    videoFrameCount = 0
                    recIndicatorLayout.visibility = View.VISIBLE
                    recIndicatorImage.startAnimation(recAnimation)
                    recording = true
                } else if (permissionRequestCount[requestCodeAudio]!! >= 3) {
                    showTaggedErrorMessage(allPermissionDeniedDialog, R.string.permissions_none_explain_audio)
                } else if (shouldShowRationale(permissionsAudio)) {
                    showTaggedMessage(requestPermissionRationaleDialog, R.string.permissions_explain_audio)
                } else {
                    ActivityCompat.requestPermissions(this, permissionsAudio, requestCodeAudio);
                    permissionRequestCount[requestCodeAudio] = permissionRequestCount[requestCodeAudio]!! + 1
                }
            }
        } else {
            // recording is used as a busy flag here. It stays true until the capture path clears
            // it; onCameraError and onPause clear it as well.
            if (!recording) {
                val path = MediaUtils.getInternalFilePath(this, "recorded.jpg")
                File(path).delete()
                recording = true
                camera.takePicture()
                progressBar.visibility = View.VISIBLE
            }
        }
    }

    /** The renderer could not start the recording (CamRenderer): recording ends and a toast says so. */
    fun onRecordingFailed() {
        recording = false
        videoShootButton.isSelected = false
        recIndicatorImage.clearAnimation()
        recIndicatorLayout.visibility = View.GONE
        Toast.makeText(this, R.string.CantStartEncoder, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns true as soon as any permission in the array needs a rationale. Below API 33,
     * POST_NOTIFICATIONS is not a runtime permission, so it always counts as false there.
     */
    fun shouldShowRationale(perms: Array<String>) : Boolean {
        for (p in perms) {
            val result = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, p))
                false
            else
                ActivityCompat.shouldShowRequestPermissionRationale(this, p)
            if (result)
                return true
        }
        return false
    }

    fun showProgress(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Sensor accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Volume keys are always consumed, so they never change the volume on this screen. They act as
     * the shutter only when the renderer is ready.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (renderReady) {
                onShootClicked()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The shutter still works while recording so that it can stop a recording. Every other button
     * is ignored while a recording or a photo capture is in progress.
     */
    override fun onClick(view: View) {
        if (!paused && renderReady) {
            if (view == mediaButton)
                onShootClicked()
            if (!recording) {
                if (view == frameAspectRatio) {
                    // Pre-increments the stored index of the active mode and wraps it. For
                    // example, 2 becomes 3, which is past the three ratios, so it is reset to 0
                    // both locally and in the field.
                    var index = if (activeAspectIndex == 1) ++videoOnlyAspect else ++imageOnlyAspect
                    if (index >= aspectRatioNames.size) {
                        index = 0
                        if (activeAspectIndex == 1) videoOnlyAspect = index else imageOnlyAspect = index
                    }
                    setAspect(index)
                } else if (view == cameraButton) {
                    // Cycles through the controller's camera list and wraps to 0 after the last
                    // entry.
                    cameraId += 1
                    if (cameraId >= camera.cameraInfos.size) {
                        cameraId = 0
                    }
                    restartCamera()
                } else if (view == photoButton) {
                    setMediaType(0)
                } else if (view == videoButton) {
                    setMediaType(1)
                } else if (view == menuButton) {
                    toggleMenu()
                }
            }
        }
    }

    /**
     * A saved instance bundle takes precedence over preferences. On a first launch the defaults
     * are photo mode, aspect index 0 and the front camera.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activeInstances++
        preferences = getSharedPreferences("camPrefs", MODE_PRIVATE)
        val frontFacing: Boolean
        if (savedInstanceState != null) {
            imageOnlyAspect = savedInstanceState.getInt("photoAspect")
            videoOnlyAspect = savedInstanceState.getInt("videoAspect")
            activeAspectIndex = savedInstanceState.getInt("mediaType")
            fxMenu.state = savedInstanceState.getInt("fx")
            frontFacing = savedInstanceState.getBoolean("useFront")
        } else {
            imageOnlyAspect = preferences.getInt("photoAspect", 0)
            videoOnlyAspect = preferences.getInt("videoAspect", 0)
            activeAspectIndex = preferences.getInt("mediaType", 0) // 0 = photo, 1 = video
            fxMenu.state = preferences.getInt("fx", CamActivity.INITIAL_STATE)
            frontFacing = preferences.getBoolean("useFront", true)
        }
        setContentView(R.layout.activity_cam)
        setupWindowInsets()
        infoLabel = findViewById<TextView>(R.id.buildInfo)
        focusLabel = findViewById<TextView>(R.id.focusInfo)
        dbgImgSize = findViewById<TextView>(R.id.dbgImgSize)
        photoButton = bindButton(R.id.photoButton)
        videoButton = bindButton(R.id.videoButton)
        menuButton = bindButton(R.id.menuButton)
        mediaButton = bindButton(R.id.mediaButton)
        cameraButton = bindButton(R.id.cameraChangeButton)
        frameAspectRatio = bindButton(R.id.aspectRatioButton)
        videoShootButton = findViewById(R.id.mediaButtonVideoOvl)
        videoShootButton.visibility = if (activeAspectIndex == 1) View.VISIBLE else View.GONE
        progressBar = findViewById(R.id.progress)
        photoButton.isSelected = activeAspectIndex == 0
        videoButton.isSelected = !photoButton.isSelected
        recIndicatorLayout = findViewById(R.id.recLayout)
        recIndicatorText = findViewById(R.id.recLabel)
        recIndicatorImage = findViewById(R.id.recImage)
        // The recording dot waits 500 ms, fades from 1 to 0 over 100 ms, then reverses and repeats
        // for as long as recording lasts.
        recAnimation = AlphaAnimation(1f, 0f)
        recAnimation.startOffset = 500
        recAnimation.setDuration(100)
        recAnimation.interpolator = LinearInterpolator()
        recAnimation.repeatMode = Animation.REVERSE
        recAnimation.repeatCount = Animation.INFINITE
        valueBar = findViewById<SeekBar>(R.id.valueSeekBar)
        // The range is 0 to 1000 with a midpoint start of 500. The same 500 is passed to setArgs
        // below, so the engine and the bar agree at startup.
        valueBar.max = 1000
        valueBar.progress = 500
        val brightThemeColor = ResourcesCompat.getColor(resources, R.color.colorAdditiveBrightTheme, null)
        // The thumb and the progress drawable are tinted and then set back on the bar.
        var drawable = valueBar.thumb
        MediaUtils.tintDrawable(drawable, brightThemeColor)
        valueBar.thumb = drawable
        drawable = valueBar.progressDrawable
        MediaUtils.tintDrawable(drawable, brightThemeColor)
        valueBar.progressDrawable = drawable
        valueBar.setOnSeekBarChangeListener(this)
        bangText = findViewById<TextView>(R.id.bangText)
        // The engine starts in mode 0, in portrait, with the stored effect state, the LUT state
        // and the midpoint value.
        openGlEngine = Engine.get(this)
        openGlEngine.setMode(0)
        openGlEngine.setLandscape(false)
        openGlEngine.setArgs(FilterRegistry.categoryIds[fxMenu.state],
            FilterRegistry.filterCodes[lutMenu.state], 500)
        glView = findViewById(R.id.glView)
        renderer = CamRenderer(glView, this)
        // Uses a GLES 2 context with 8-bit RGBA and no depth or stencil buffer. Frames are drawn
        // only when requestRender is called.
        glView.setEGLContextClientVersion(2)
        glView.setEGLConfigChooser(8, 8, 8, 8, 0, 0)
        glView.setRenderer(renderer)
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        LocalBroadcastManager.getInstance(this).registerReceiver(callbackReceiver, IntentFilter("callback"))
        min(displayMetrics.heightPixels, displayMetrics.widthPixels)
        val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        // The hardware level of the first listed camera chooses the controller. With no cameras or
        // an access error it falls back to LEGACY and therefore to Camera1.
        val hwLevel: Int = try {
            val ids = cameraManager.cameraIdList
            if (ids.isNotEmpty())
                cameraManager.getCameraCharacteristics(ids[0]).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)!!
            else
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
        }
        catch (e: CameraAccessException) { Log.e("Camera2", "getHwLevel", e); CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY }

        if (hwLevel != CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            camera = Camera2Controller(this)
        } else {
            // The legacy controller needs a JPEG picture callback, and its camera list is filled
            // here from the Camera1 API.
            val c1 = Camera1Controller(this)
            camera = c1
            c1.pictureCallback = JpegCallback(c1)
            // keep only the first front and the first back camera
            var hasFrontCamera = false
            var hasBackCamera = false
            // Keeps the first front and the first back camera. For example, ids 0 back, 1 front
            // and 2 back give entries for 0 and 1 only. index keeps the Camera1 id.
            for (i in 0..<Camera.getNumberOfCameras()) {
                val cam1info = Camera.CameraInfo()
                Camera.getCameraInfo(i, cam1info)
                val front = cam1info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                if (front && hasFrontCamera || !front && hasBackCamera) continue
                hasFrontCamera = hasFrontCamera or front
                hasBackCamera = hasBackCamera or !front
                val info = CameraInfo()
                info.index = i
                info.orientation = cam1info.orientation
                info.frontFacing = front
                info.continuousVideoFocus = false
                camera.cameraInfos.add(info)
            }
        }
        // After this point the controller can refer back to the activity.
        camera.activity = this
        val infos = camera.cameraInfos
        for (i in infos.indices) {
            // Picks the first camera whose facing matches the saved front-facing choice. If none
            // matches, camera.cameraId stays as it is.
            if (infos[i].frontFacing == frontFacing) {
                camera.cameraId = i
                break
            }
        }
        // Applies the initial aspect the same way setAspect does, but without restarting the
        // camera.
        val aspectIndex = if (activeAspectIndex == 1) videoOnlyAspect else imageOnlyAspect
        (glView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = aspectRatioNames[aspectIndex]
        frameAspectRatio.setBackgroundResource(aspectRatioImages[aspectIndex])
        setConstraints(aspectIndex)
        buildThumbnailMenu(fxMenu)
        buildThumbnailMenu(lutMenu)
        menuShown = true
    }

    /**
     * Stores the same keys as onSaveInstanceState, so a fresh launch restores the last state.
     * apply writes in the background.
     */
    override fun onDestroy() {
        super.onDestroy()
        activeInstances--
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callbackReceiver)
        val editor = preferences.edit()
        editor.putInt("photoAspect", imageOnlyAspect)
        editor.putInt("videoAspect", videoOnlyAspect)
        editor.putInt("mediaType", activeAspectIndex)
        editor.putInt("fx", fxMenu.state)
        editor.putBoolean("useFront", camera.isFrontFacing())
        editor.apply()
    }

    /**
     * While a video is recording, every fifth frame posts UI update 1, for example at frames 5, 10
     * and 15. Every frame also posts update 0 after 30 ms, unless a photo capture is pending.
     */
    override fun onFrameAvailable(texture: SurfaceTexture?) {
        if (recording && (activeAspectIndex == 1) && ++videoFrameCount % 5 == 0) handler.post(UiUpdateRunnable(this, 1))
        if (!recording || activeAspectIndex != 0)
            handler.postDelayed(UiUpdateRunnable(this, 0), frameDelayMs)
    }
    override fun onPause() {
        paused = true
        // Each camera session that saved media counts once towards the review request (MainActivity).
        if (mediaSaved) { mediaSaved = false; userData.incrementSaveCount() }
        // Any recording or pending capture is dropped from the UI state. The video indicator is
        // reset only in video mode.
        if (recording) {
            recording = false
            progressBar.visibility = View.GONE
            if (activeAspectIndex == 1) {
                videoShootButton.isSelected = false
                recIndicatorImage.clearAnimation()
                recIndicatorLayout.visibility = View.GONE
            }
        }
        // Clears isPaused and queues action 0 on the GL thread, then polls every 10 ms for up to
        // 4500 ms until the renderer sets isPaused. This wait comes before the camera is released
        // and before the GL view pauses.
        renderer.isPaused = false
        glView.queueEvent(RendererActionRunnable(renderer, 0))
        var i = 0
        while ( ! renderer.isPaused) {
            try { Thread.sleep(10) } catch (e: InterruptedException) { }
            i += 10
            if (i >= 4500) break
        }
        if ( ! renderer.isPaused) Log.e("CamRenderer", "Renderer did not pause")
        // The sensor is unregistered, the engine is marked not ready and redrawn, and then the
        // camera, the GL view and the engine are shut down in that order.
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sensorManager.unregisterListener(this)
        openGlEngine.setReady(false)
        glView.requestRender()
        camera.release()
        glView.onPause()
        openGlEngine.pause()
    }

    /**
     * Only user drags count. The current effect category, LUT code and bar value are sent to the
     * engine together.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val index = fxMenu.state
            val lutIndex = lutMenu.state
            openGlEngine.setArgs(FilterRegistry.categoryIds[index], FilterRegistry.filterCodes[lutIndex],
                valueBar.progress)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                           grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Without camera permission, the method shows an error, shows a rationale or requests the
     * permission, and then returns with paused still true, so clicks stay ignored. When the system
     * permission dialog closes, onResume runs again and repeats this check.
     */
    override fun onResume() {
        super.onResume()
        renderReady = false
        for (p in permissionsCam) {
            val status = ContextCompat.checkSelfPermission(this, p)
            if (status != PackageManager.PERMISSION_GRANTED) {
                if (permissionRequestCount[requestCodeCam]!! >= 3)
                    showTaggedErrorMessage(allPermissionDeniedDialog, R.string.permissions_none_explain)
                else if (shouldShowRationale(permissionsCam))
                    showTaggedMessage(requestPermissionRationaleDialog, R.string.permissions_explain)
                else {
                    ActivityCompat.requestPermissions(this, permissionsCam, requestCodeCam);
                    permissionRequestCount[requestCodeCam] = permissionRequestCount[requestCodeCam]!! + 1
                }
                return
            }
        }
        paused = false
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
        // The engine and GL view resume before action 1 is queued, because that action runs on the
        // GL thread.
        openGlEngine.resume()
        glView.onResume()
        glView.queueEvent(RendererActionRunnable(renderer, 1))
        // The ad is shown only on the first resume of this instance, and only if camera permission
        // never had to be requested.
        if (permissionRequestCount[requestCodeCam] == 0 && firstResume)
            showInterstitialAd()
        firstResume = false
    }

    /**
     * These keys match the ones that onCreate reads from the bundle.
     */
    override fun onSaveInstanceState(outSt: Bundle) {
        super.onSaveInstanceState(outSt)
        outSt.putInt("photoAspect", imageOnlyAspect)
        outSt.putInt("videoAspect", videoOnlyAspect)
        outSt.putInt("mediaType", activeAspectIndex)
        outSt.putInt("fx", fxMenu.state)
        outSt.putBoolean("useFront", camera.isFrontFacing())
    }

    /**
     * Decides the orientation from gravity along x and y. On a natural-portrait device, ay = 9.8
     * and ax = 0.5 give portrait, while ax = ±9.8 and ay = 0.3 give landscape. On a
     * natural-landscape device the roles of x and y swap.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val ax = event.values[0]
            val ay = event.values[1]
            if (landscapeDevice == null) {
                val rotation = windowManager.defaultDisplay.rotation
                val width = displayMetrics.widthPixels
                val height = displayMetrics.heightPixels
                // The natural orientation is landscape when the screen is wide at rotation 0 or
                // 180, or tall at rotation 90 or 270.
                landscapeDevice = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && width >= height) ||
                        ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width <= height)
                if (landscapeDevice!!) logEvent("info", "is landscape device")
            }
            val prevLandscape = isLandscape
            isLandscape = if (landscapeDevice!!) !(ax > 1 && ax > ay)
                else !(ay > 1 && ay > ax)
            // The camera and the engine are told only when the orientation actually changes.
            if (prevLandscape != isLandscape) {
                camera.isAnyLandscape = isLandscape
                openGlEngine.setLandscape(isLandscape)
            }
        }
    }

    /**
     * Only value changes matter, so the start and end of a touch need no action.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
