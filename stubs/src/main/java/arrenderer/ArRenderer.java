// Stands in for an OpenGL ES renderer of ARCore scenes, which no registry here serves: it would draw each frame's camera
// image and an OBJ model (its .mtl and texture beside it) at a model matrix. This one makes the camera texture that
// ARCore fills, keeps what it is handed and only clears the view.
package arrenderer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.google.ar.core.Frame;

import java.io.File;

public class ArRenderer {

    private File model;
    private Frame frame;
    private float[] modelMatrix;

    /** On the GL thread: loads the model and returns the camera texture's name. */
    public int createOnGlThread(File model) {
        this.model = model;
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        return texture[0];
    }

    /** Draws the frame's camera image and, where modelMatrix is not null, the model there. */
    public void draw(Frame frame, float[] modelMatrix) {
        this.frame = frame;
        this.modelMatrix = modelMatrix;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
