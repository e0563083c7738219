// Stands in for what ARCore tracks on a device: one room whose floor is a horizontal, upward-facing plane, and the
// camera held at a fixed height above it, looking ahead and down. Frames, the camera, the floor, hits and anchors
// are ARCore's own classes made without native handles; a tap's ray is cast through the display geometry and the
// camera's pose onto the floor.
package arcore;

import android.view.MotionEvent;

import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;

import java.util.Collections;
import java.util.List;

public final class Scene {

    /** The camera 1.4 m above the floor's origin, pitched 30 degrees down from looking along -z. */
    static final Pose CAMERA = new Pose(new float[]{0f, 1.4f, 0f},
            new float[]{(float) Math.sin(Math.toRadians(-15)), 0f, 0f, (float) Math.cos(Math.toRadians(-15))});
    /** The camera's vertical field of view. */
    static final double FIELD_OF_VIEW = Math.toRadians(60);
    static final Floor FLOOR = new Floor(new Pose(new float[]{0f, 0f, -2.5f}, new float[]{0f, 0f, 0f, 1f}), 4f, 5f);

    private Scene() {
    }

    /** What the camera sees at one update of the session. */
    static class SceneFrame extends Frame {
        private final ShadowSession session;

        SceneFrame(ShadowSession session) {
            this.session = session;
        }

        @Override
        public Camera getCamera() {
            return new SceneCamera(session.resumed ? TrackingState.TRACKING : TrackingState.PAUSED);
        }

        @Override
        public int getCameraTextureName() {
            return session.cameraTexture;
        }

        /** The floor where the tap's ray meets it, or none where the ray runs level or up. */
        @Override
        public List<HitResult> hitTest(MotionEvent tap) {
            double tan = Math.tan(FIELD_OF_VIEW / 2);
            float[] ray = CAMERA.rotateVector(new float[]{
                    (float) ((2.0 * tap.getX() / session.width - 1) * tan * session.width / session.height),
                    (float) ((1 - 2.0 * tap.getY() / session.height) * tan), -1f});
            float floorY = FLOOR.getCenterPose().ty();
            if (ray[1] >= 0) {
                return Collections.emptyList();
            }
            float along = (floorY - CAMERA.ty()) / ray[1];
            float[] point = {CAMERA.tx() + along * ray[0], floorY, CAMERA.tz() + along * ray[2]};
            float distance = (float) (along * Math.sqrt(ray[0] * ray[0] + ray[1] * ray[1] + ray[2] * ray[2]));
            return Collections.singletonList(new FloorHit(new Pose(point, FLOOR.getCenterPose().getRotationQuaternion()), distance));
        }
    }

    static class SceneCamera extends Camera {
        private final TrackingState state;

        SceneCamera(TrackingState state) {
            this.state = state;
        }

        @Override
        public TrackingState getTrackingState() {
            return state;
        }

        @Override
        public Pose getPose() {
            return CAMERA;
        }
    }

    /** The floor: a plane of the given extents around its centre. */
    static class Floor extends Plane {
        private final Pose center;
        private final float extentX;
        private final float extentZ;

        Floor(Pose center, float extentX, float extentZ) {
            this.center = center;
            this.extentX = extentX;
            this.extentZ = extentZ;
        }

        @Override
        public Type getType() {
            return Type.HORIZONTAL_UPWARD_FACING;
        }

        @Override
        public TrackingState getTrackingState() {
            return TrackingState.TRACKING;
        }

        @Override
        public Pose getCenterPose() {
            return center;
        }

        @Override
        public float getExtentX() {
            return extentX;
        }

        @Override
        public float getExtentZ() {
            return extentZ;
        }

        @Override
        public boolean isPoseInPolygon(Pose pose) {
            float[] local = center.inverse().transformPoint(pose.getTranslation());
            return Math.abs(local[0]) <= extentX / 2 && Math.abs(local[2]) <= extentZ / 2;
        }
    }

    static class FloorHit extends HitResult {
        private final Pose pose;
        private final float distance;

        FloorHit(Pose pose, float distance) {
            this.pose = pose;
            this.distance = distance;
        }

        @Override
        public Pose getHitPose() {
            return pose;
        }

        @Override
        public float getDistance() {
            return distance;
        }

        @Override
        public Trackable getTrackable() {
            return FLOOR;
        }
    }

    /** An anchor at the pose, tracking until it is detached. */
    static class SceneAnchor extends Anchor {
        private final Pose pose;
        private boolean detached;

        SceneAnchor(Pose pose) {
            this.pose = pose;
        }

        @Override
        public Pose getPose() {
            return pose;
        }

        @Override
        public TrackingState getTrackingState() {
            return detached ? TrackingState.STOPPED : TrackingState.TRACKING;
        }

        @Override
        public void detach() {
            detached = true;
        }
    }
}
