// Stand-in for the Mobile Ads SDK's request parameters (not served); e_3: test device ids.
package W1;

import java.util.HashSet;

public final class F0_2 {
    public final HashSet<String> e_3 = new HashSet<>();
}
