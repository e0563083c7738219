package com.jalvivio.activity.ar_koberce

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.jalvivio.JalvivioApplication
import com.jalvivio.activity.ArCarpetBitmap
import com.jalvivio.cz.kareshop.R
import com.jalvivio.models.Dimension
import dev.jalrenex.arkoberce.utils.createModel
import java.io.File

/**
 * The AR carpet screen that ArActivity opens once the texture is in ArCarpetBitmap: it writes the
 * carpet's model for the given size with that texture, and closes with its close icon.
 */
class ArDepthActivity : AppCompatActivity() {

    var modelFile: File? = null
        private set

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
        if (size == null || bitmap == null) {
            finish()
            return
        }
        modelFile = writeModel(size, bitmap)
    }

    /**
     * The model is a box of the carpet's width and length, as thick as its height, in metres; its
     * material maps the texture onto it.
     */
    private fun writeModel(size: Dimension, bitmap: Bitmap): File {
        val dir = File(filesDir, "ar").apply { mkdirs() }
        File(dir, TEXTURE).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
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

        @JvmStatic
        fun push(context: Context, imageUrl: String, size: Dimension, closeIconId: String?) {
            context.startActivity(Intent(context, ArDepthActivity::class.java)
                .putExtra(EXTRA_IMAGE_URL, imageUrl)
                .putExtra(EXTRA_SIZE, size)
                .putExtra(EXTRA_CLOSE_ICON_ID, closeIconId))
        }
    }
}
