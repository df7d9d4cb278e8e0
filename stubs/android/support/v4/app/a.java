// Stand-in for the support library's ActivityCompat (android.support.v4.app.a): permission helpers that answer with the platform's own calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public final class a {

    /** The request code of the permission request; MapActivity.onRequestPermissionsResult checks it. */
    private static final int REQUEST_CODE = 34;

    private a() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** Whether the activity should explain why it asks for the permission. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Asks the user for the permissions; the answer arrives in onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
