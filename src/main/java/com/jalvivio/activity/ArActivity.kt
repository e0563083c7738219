/*
 * Checks that ARCore is installed and supported, downloads a texture image, and hands it on to the
 * AR depth screen. An ArOpenAction arrives in the intent extra that launch writes. onResume takes
 * its first AR object and requires a texture URL and a dimension, then runs the ARCore install
 * request and the support check before init. init loads the bitmap with Glide, stores it in
 * ArCarpetBitmap and starts ArDepthActivity. Missing input, a failed load, a declined install or
 * an error ends the activity through finishWithWarning.
 */
package com.jalvivio.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.jalvivio.activity.ar_koberce.ArDepthActivity
import com.jalvivio.cz.kareshop.R
import com.jalvivio.models.Dimension
import com.jalvivio.models.actions.ArOpenAction
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.ar.core.ArCoreApk
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ArActivity : AppCompatActivity(R.layout.activity_ar) {

    /**
     * Passed to requestInstall. It is set to false once an install was requested, so the onResume
     * after the user returns from the install flow does not ask again.
     */
    private var mUserRequestedInstall = true
    /**
     * Keeps init from starting more than once when onResume fires repeatedly. It is set as soon as
     * runIfArIsSupported returns, even if that call's callback is still waiting on a delayed
     * retry.
     */
    private var isArInit = false


    /**
     * Every failure path ends here: the message is logged, recorded in Crashlytics as a non-fatal
     * IllegalStateException, and the activity finishes.
     */
    fun finishWithWarning(warning: String) {
        Log.i("MyTag", warning)
        FirebaseCrashlytics.getInstance().recordException(IllegalStateException(warning))
        finish()
    }

    private fun loadBitmap(url: String, onBitmapLoaded: (Bitmap) -> Unit) {
        Glide.with(this)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    onBitmapLoaded(resource)
                }

                // Nothing to release here, because the bitmap is handed to the callback rather
                // than kept by this target.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // A failed download ends the activity, so onBitmapLoaded never runs.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    finishWithWarning("Failed to load image")
                }
            }

            )
    }

    private fun runIfArIsSupported(onSupported: () -> Unit) {
        val availability = ArCoreApk.getInstance().checkAvailability(this)
        if (availability.isTransient) {
            // the availability check is still running, ask again shortly
            Handler().postDelayed({
                runIfArIsSupported(onSupported)
            }, 200)
            return
        }
        if (availability.isSupported) {
            // Its result is not checked. The only caller is the INSTALLED branch in onResume, so
            // installation was already confirmed.
            ArCoreApk.getInstance()
                .requestInstall(this, true)
            onSupported.invoke()
        } else {
            finishWithWarning("Ar not supported")
        }
    }


    override fun onResume() {
        super.onResume()
        Log.i("MyTag", "onResume: ar activity")
        // Each failed check finishes with its own message. The return@onResume statements leave
        // the final "Param action is required." call for the cases where the intent or the action
        // extra is null.
        intent?.also {
            val action = intent.getParcelableExtra<ArOpenAction>("extra_ar_open_action")
            action?.also { ac ->
                val ar = ac.ar?.arObjects?.firstOrNull()
                ar?.also { arObject ->
                    val imageUrl: String? = arObject.textureUrl
                    val size: Dimension? = arObject.dimension
                    if (imageUrl == null) {
                        finishWithWarning("Property ArObject.textureUrl is required.")
                        // A bare return works inside also because also is inline, and it leaves
                        // onResume.
                        return
                    }
                    if (size == null) {
                        finishWithWarning("Property ArObject.dimension is required.")
                        return
                    }
                    val closeIconId = ac.ar?.closeIconId

                    try {
                        if (!isArInit) {
                            when (ArCoreApk.getInstance()
                                .requestInstall(this, mUserRequestedInstall)) {
                                ArCoreApk.InstallStatus.INSTALLED -> {
                                    runIfArIsSupported {
                                        init(imageUrl, size, closeIconId)
                                    }
                                    isArInit = true
                                }
                                // The install flow takes over the screen. When it comes back,
                                // onResume runs again and retries with mUserRequestedInstall set
                                // to false.
                                ArCoreApk.InstallStatus.INSTALL_REQUESTED -> {
                                    mUserRequestedInstall = false
                                }
                            }
                        }
                    } catch (e: UnavailableUserDeclinedInstallationException) {
                        finishWithWarning("ar not installed")
                    } catch (e: Exception) {
                        finishWithWarning("error initializing ar ${e.message}")
                    }
                    return@onResume
                }
                finishWithWarning("Property ArOpenAction.arObjects is required.")
                return@onResume
            }
        }
        finishWithWarning("Param action is required.")
    }

    /**
     * Runs only after the bitmap has loaded. The bitmap goes into ArCarpetBitmap, while
     * ArDepthActivity.push gets only the URL, size and icon.
     */
    private fun init(imageUrl: String, size: Dimension, icon: String?) {
        loadBitmap(imageUrl) { bitmap ->
            ArCarpetBitmap.arCarpetBitmap = bitmap
            ArDepthActivity.push(this, imageUrl, size, icon)
        }
    }

    companion object {
        @JvmStatic
        fun launch(
            context: Context,
            action: ArOpenAction
        ) {
            val intent = Intent(context, ArActivity::class.java)
                .apply {
                    // This key must match the one onResume reads, or every launch ends with "Param
                    // action is required."
                    putExtra("extra_ar_open_action", action)
                }
            context.startActivity(intent)
        }
    }

}
