// Stand-in for the Mobile Ads SDK's flag reader (not served): reads a flag's own value.
package W1;

import com.google.android.gms.internal.ads.O7;

public final class s_2 {
    public static final s_2 e = new s_2();
    public final s_2 c = this;

    public Object a(O7 flag) {
        return flag.n();
    }
}
