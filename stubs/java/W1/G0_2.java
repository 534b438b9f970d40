// Stand-in for the Mobile Ads SDK's built request (not served).
package W1;

public final class G0_2 {
    public G0_2(F0_2 params) {
    }
}
