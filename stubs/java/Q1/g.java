// Stand-in for the Mobile Ads SDK's ad request (not served).
package Q1;

public final class g {
    public g(f_2 builder) {
    }
}
