// Stand-in for the support library's ActivityCompat: permission helpers that answer with the platform's own calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public final class ActivityCompat {

    /** The request code of the permission request; MapActivity.onRequestPermissionsResult checks it. */
    private static final int REQUEST_CODE = 34;

    private ActivityCompat() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** Whether the activity should explain why it asks for the permission. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Asks the user for the permissions; the answer arrives in onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions) {
        // The support library takes the request code as a third argument; this stub always sends
        // 34.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
