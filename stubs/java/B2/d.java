// Stand-in for the consent (UMP) SDK's form reload after a form was shown (not served): with no
// consent server, no next form is found.
package B2;

public final class d implements Runnable {
    private final E2.l_2 forms;

    public d(int type, E2.l_2 forms) {
        this.forms = forms;
    }

    @Override
    public void run() {
        forms.d.set(null);
    }
}
