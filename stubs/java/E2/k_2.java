// Stand-in for the consent (UMP) SDK's privacy options answer (not served): tells the dismiss
// listener that no form was shown, with the given code.
package E2;

public final class k_2 implements Runnable {
    private final P2.b_2 listener;
    private final int code;

    public k_2(P2.b_2 listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        listener.f(new A1.b_2(code, "Privacy options form not shown"));
    }
}
