// Stand-in for the Mobile Ads SDK's request parcel factory (not served).
package W1;

import android.content.Context;

public final class i1 {
    public static Object a(Context context, G0_2 request) {
        return request;
    }
}
