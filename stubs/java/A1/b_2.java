// Stand-in for the consent (UMP) SDK's form error (not served): an error code and its message.
package A1;

public final class b_2 {
    public final int a;
    public final String b;

    public b_2(int code, String message) {
        a = code;
        b = message;
    }
}
