// Stand-in for the support library's ContextCompat (android.support.v4.a.b): drawable lookup through the platform's own call.
package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class b {

    private b() {
    }

    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
