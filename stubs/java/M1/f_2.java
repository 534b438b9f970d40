// Stand-in for the consent (UMP) SDK's failure listener of a retried update (not served): ends the retry.
package M1;

public final class f_2 implements P2.b_2 {
    private final E2.X_2 info;

    public f_2(int type, E2.X_2 info) {
        this.info = info;
    }

    @Override
    public void f(A1.b_2 error) {
        synchronized (info.e) {
            info.g = false;
        }
    }
}
