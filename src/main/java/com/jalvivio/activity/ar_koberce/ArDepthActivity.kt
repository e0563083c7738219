/*
 * Runs an ARCore session on a GLSurfaceView and draws the camera image with a carpet model
 * anchored to the floor. onCreate writes the texture, material and OBJ model to files; the GL
 * thread then loads that model in onSurfaceCreated and draws each frame in onDrawFrame. Taps
 * arrive on the UI thread and reach the GL thread through the volatile tap field, where place
 * turns the latest one into a single anchor that replaces any earlier one. The session is created
 * in onResume once the camera permission is granted, paused with the surface and closed on
 * destroy; failed creation, resume or permission requests are reported and finish the screen.
 */
package com.jalvivio.activity.ar_koberce

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import arrenderer.ArRenderer
import com.google.ar.core.Anchor
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.ar.core.exceptions.UnavailableException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvivio.JalvivioApplication
import com.jalvivio.activity.ArCarpetBitmap
import com.jalvivio.cz.kareshop.R
import com.jalvivio.models.Dimension
import dev.jalrenex.arkoberce.utils.Translation
import dev.jalrenex.arkoberce.utils.createModel
import java.io.File
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * The AR carpet screen that ArActivity opens once the texture is in ArCarpetBitmap: it writes the carpet's model for
 * the given size, finds the floor with ARCore and lays the carpet where the floor is tapped; the close icon closes it.
 */
class ArDepthActivity : AppCompatActivity(), GLSurfaceView.Renderer {

    /**
     * Set in onCreate only when the extras are valid; place reads its length for the carpet's
     * offset.
     */
    private lateinit var size: Dimension
    private lateinit var model: File
    private lateinit var surface: GLSurfaceView
    private val renderer = ArRenderer()
    private var session: Session? = null
    /**
     * GL texture name from the renderer that ARCore fills with the camera image; 0 until the
     * surface is created.
     */
    private var cameraTexture = 0
    private var width = 0
    private var height = 0
    /**
     * Captured once in onCreate; with width and height from onSurfaceChanged it goes to
     * setDisplayGeometry on every frame.
     */
    private var rotation = 0
    /**
     * The one placed carpet; a new tap detaches it before making a new anchor.
     */
    private var anchor: Anchor? = null
    /**
     * Written by the touch listener on the UI thread, read and cleared on the GL thread; volatile
     * makes the hand-off visible across threads. Only the latest unhandled tap is kept.
     */
    @Volatile
    private var tap: MotionEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_depth)
        val size = intent.getParcelableExtra<Dimension>(EXTRA_SIZE)
        val closeButton = findViewById<ImageButton>(R.id.ar_depth_close_btn)!!
        intent.getStringExtra(EXTRA_CLOSE_ICON_ID)?.let {
            closeButton.setImageURI(JalvivioApplication.getIconUri(this, it))
        }
        closeButton.setOnClickListener { finish() }
        val bitmap = ArCarpetBitmap.arCarpetBitmap
        // Without a size or a texture there is nothing to build or place, so the screen closes at
        // once.
        if (size == null || bitmap == null) {
            finish()
            return
        }
        this.size = size
        model = writeModel(size, bitmap)
        rotation = windowManager.defaultDisplay.rotation
        surface = findViewById<GLSurfaceView>(R.id.ar_depth_surface)!!
        // Asks to keep the EGL context across pauses, so the camera texture and model made in
        // onSurfaceCreated can outlive onPause.
        surface.preserveEGLContextOnPause = true
        surface.setEGLContextClientVersion(2)
        surface.setRenderer(this)
        // Only ACTION_UP is kept, copied with obtain because the framework recycles the event
        // after dispatch; returning true consumes every touch.
        surface.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) tap = MotionEvent.obtain(event)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Created on the first resume that has the camera permission; without it the request is
        // made and the rest of resume is skipped, leaving the surface paused.
        if (session == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
                return
            }
            try {
                session = Session(this).apply {
                    // Only horizontal planes are searched, matching place, which accepts only
                    // upward-facing floor hits.
                    configure(Config(this).setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL))
                }
            } catch (e: UnavailableException) {
                finishWithWarning("Ar session not created: $e")
                return
            }
        }
        try {
            session!!.resume()
        } catch (e: CameraNotAvailableException) {
            // The session is closed and dropped so onDrawFrame and onDestroy find none.
            session?.close()
            session = null
            finishWithWarning("Camera not available")
            return
        }
        // The surface resumes after the session, so drawing starts on a running session.
        surface.onResume()
    }

    override fun onPause() {
        super.onPause()
        session?.let {
            // The surface is paused before the session, so the GL thread stops calling update
            // first.
            surface.onPause()
            it.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        session?.close()
        session = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a denial closes the screen; on a grant the activity resumes after the dialog and
        // onResume then creates the session.
        if (requestCode == CAMERA_REQUEST && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            finishWithWarning("Camera permission denied")
        }
    }

    private fun finishWithWarning(warning: String) {
        // Logs and reports the warning as a non-fatal exception, then closes the screen; per-frame
        // camera errors do not come here.
        Log.i("MyTag", warning)
        FirebaseCrashlytics.getInstance().recordException(IllegalStateException(warning))
        finish()
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        // Runs on the GL thread, so the renderer's GL objects and camera texture are made on the
        // thread that uses them.
        cameraTexture = renderer.createOnGlThread(model)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        this.width = width
        this.height = height
    }

    override fun onDrawFrame(gl: GL10?) {
        val session = session ?: return
        session.setCameraTextureName(cameraTexture)
        session.setDisplayGeometry(rotation, width, height)
        // A camera lost mid-session skips this frame rather than finishing the screen.
        val frame = try {
            session.update()
        } catch (e: CameraNotAvailableException) {
            return
        }
        tap?.let {
            // Cleared before use so each tap is handled once; a tap arriving during place waits
            // for the next frame.
            tap = null
            place(session, frame, it)
        }
        // A matrix is built only while the anchor is tracked; otherwise draw gets null.
        val matrix = anchor?.takeIf { it.trackingState == TrackingState.TRACKING }
            ?.let { FloatArray(16).apply { it.pose.toMatrix(this, 0) } }
        renderer.draw(frame, matrix)
    }

    /**
     * Lays the carpet on the tapped floor, its length running the way the camera looks and its near edge at the tapped
     * point: the centre is half the length ahead, that offset turned by the camera's heading.
     */
    private fun place(session: Session, frame: Frame, tap: MotionEvent) {
        // Hit tests need a tracking camera, so taps before tracking starts are dropped.
        if (frame.camera.trackingState != TrackingState.TRACKING) return
        // Takes the first hit, the nearest to the camera, that lies on an upward-facing plane and
        // inside its detected polygon.
        val hit = frame.hitTest(tap).firstOrNull {
            val plane = it.trackable
            plane is Plane && plane.type == Plane.Type.HORIZONTAL_UPWARD_FACING && plane.isPoseInPolygon(it.hitPose)
        } ?: return
        val axis = frame.camera.pose.zAxis
        // The camera looks along its -Z axis; heading is the angle of that view direction in the
        // world x-z plane, so looking along world +X gives 0 and along world -Z gives atan2(-1, 0)
        // = -π/2.
        val heading = atan2(-axis[2], -axis[0]).toDouble()
        val offset = Translation(0.0, 0.0).apply { calculateTranslation(heading, size.length / 2.0, 0.0) }
        // Half of the yaw π/2 − heading, since a quaternion about Y holds the sine and cosine of
        // half the angle; with heading -π/2 the yaw is π and the rotation is (0, 1, 0, 0).
        val half = (PI / 2 - heading) / 2
        val at = hit.hitPose
        // Any earlier carpet is detached so ARCore stops tracking it and only one carpet is shown.
        anchor?.detach()
        // The offset's x and y are added to world x and z; the height stays at the floor hit.
        anchor = session.createAnchor(Pose(floatArrayOf(at.tx() + offset.getXf(), at.ty(), at.tz() + offset.getYf()),
            floatArrayOf(0f, sin(half).toFloat(), 0f, cos(half).toFloat())))
    }

    /**
     * The model is a box of the carpet's width and length, as thick as its height, in metres; its material maps the
     * texture onto it.
     */
    private fun writeModel(size: Dimension, bitmap: Bitmap): File {
        val dir = File(filesDir, "ar").apply { mkdirs() }
        // PNG at quality 100 keeps the texture lossless; the material names this file through the
        // same TEXTURE constant.
        File(dir, TEXTURE).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // map_Kd names the texture relative to this directory, so the texture and material files
        // sit side by side.
        File(dir, "carpet_9.mtl").writeText("newmtl carpet\nKd 1.000000 1.000000 1.000000\nmap_Kd $TEXTURE\n")
        val model = File(dir, "carpet.obj")
        model.writeText(createModel(size.width.toDouble(), size.length.toDouble(), size.height.toDouble()))
        return model
    }

    companion object {
        private const val EXTRA_IMAGE_URL = "extra_image_url"
        private const val EXTRA_SIZE = "extra_size"
        private const val EXTRA_CLOSE_ICON_ID = "extra_close_icon_id"
        private const val TEXTURE = "carpet.png"
        /**
         * Matched in onRequestPermissionsResult to tell this screen's camera request from others.
         */
        private const val CAMERA_REQUEST = 1

        /**
         * The texture is not passed in the intent: it must already be in ArCarpetBitmap, or
         * onCreate finishes at once. A null closeIconId keeps the layout's icon.
         */
        @JvmStatic
        fun push(context: Context, imageUrl: String, size: Dimension, closeIconId: String?) {
            context.startActivity(Intent(context, ArDepthActivity::class.java)
                .putExtra(EXTRA_IMAGE_URL, imageUrl)
                .putExtra(EXTRA_SIZE, size)
                .putExtra(EXTRA_CLOSE_ICON_ID, closeIconId))
        }
    }
}
