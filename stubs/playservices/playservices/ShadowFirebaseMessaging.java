// Stands in for FCM's token server behind FirebaseMessaging: the token is the one that the device's Play services made (see PlayServices).
package playservices;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(PlayServices.token());
    }
}
