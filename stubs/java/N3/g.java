// Stand-in for the Mobile Ads SDK's background ad load (not served).
package N3;

public final class g implements Runnable {
    private final Q1.e_2 loader;
    private final W1.G0_2 request;

    public g(Q1.e_2 loader, W1.G0_2 request, int type, boolean flag) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        loader.b.q0(W1.i1.a(loader.a, request));
    }
}
