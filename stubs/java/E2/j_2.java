// Stand-in for the consent (UMP) SDK's loaded consent form (not served); no form is ever loaded here.
package E2;

import android.app.Activity;

public interface j_2 {
    void a(Activity activity, P2.b_2 dismissListener);
}
