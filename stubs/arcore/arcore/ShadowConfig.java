// Stands in for ARCore's session configuration, natively held on a device: it keeps the plane finding mode.
package arcore;

import com.google.ar.core.Config;
import com.google.ar.core.Session;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Config.class)
public class ShadowConfig {

    @RealObject
    private Config config;
    private Config.PlaneFindingMode planeFindingMode = Config.PlaneFindingMode.DISABLED;

    @Implementation
    protected void __constructor__(Session session) {
    }

    @Implementation
    protected Config setPlaneFindingMode(Config.PlaneFindingMode mode) {
        planeFindingMode = mode;
        return config;
    }

    @Implementation
    protected Config.PlaneFindingMode getPlaneFindingMode() {
        return planeFindingMode;
    }
}
