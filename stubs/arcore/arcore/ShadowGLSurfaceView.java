// Stands in for GLSurfaceView's GL thread, which gets no surface under Robolectric: the view's renderer is driven on
// the main looper as the GL thread drives it, onSurfaceCreated once, onSurfaceChanged with the view's size and
// onDrawFrame each display frame (16 ms) while the view is resumed.
package arcore;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {

    /** The time of a display frame at 60 frames a second, in ms. */
    private static final long FRAME = 16;

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private boolean resumed;
    private boolean created;
    private int width;
    private int height;
    private final Runnable frame = this::draw;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    @Override
    protected void onResume() {
        if (!resumed) {
            resumed = true;
            view.postDelayed(frame, FRAME);
        }
    }

    @Implementation
    @Override
    protected void onPause() {
        resumed = false;
        view.removeCallbacks(frame);
    }

    /** One frame: the surface exists while the view is attached and laid out. */
    private void draw() {
        if (!resumed) {
            return;
        }
        if (renderer != null && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
            if (!created) {
                renderer.onSurfaceCreated(null, null);
                created = true;
            }
            if (view.getWidth() != width || view.getHeight() != height) {
                width = view.getWidth();
                height = view.getHeight();
                renderer.onSurfaceChanged(null, width, height);
            }
            renderer.onDrawFrame(null);
        }
        view.postDelayed(frame, FRAME);
    }
}
