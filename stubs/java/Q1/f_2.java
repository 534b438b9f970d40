// Stand-in for the Mobile Ads SDK's ad request builder (not served).
package Q1;

public final class f_2 {
    public f_2(int type) {
    }
}
