// Stands in for ARCore's session, whose native library and the device's camera tracking can't be had here: it is
// created, configured, resumed, paused and closed without the library, and each update() returns a frame of the
// stand-in's scene (see Scene) as the display geometry that the app set shows it.
package arcore;

import android.content.Context;

import com.google.ar.core.Anchor;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Set;

@Implements(Session.class)
public class ShadowSession {

    Config config;
    boolean resumed;
    int cameraTexture;
    int width;
    int height;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void __constructor__(Context context, Set<Session.Feature> features) {
    }

    @Implementation
    protected void configure(Config config) {
        this.config = config;
    }

    @Implementation
    protected void resume() {
        resumed = true;
    }

    @Implementation
    protected void pause() {
        resumed = false;
    }

    @Implementation
    protected void close() {
        resumed = false;
    }

    @Implementation
    protected void setCameraTextureName(int name) {
        cameraTexture = name;
    }

    @Implementation
    protected void setDisplayGeometry(int rotation, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected Frame update() {
        return new Scene.SceneFrame(this);
    }

    @Implementation
    protected Anchor createAnchor(Pose pose) {
        return new Scene.SceneAnchor(pose);
    }
}
