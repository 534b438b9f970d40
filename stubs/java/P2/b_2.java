// Stand-in for the consent (UMP) SDK's error listener interface (not served): told the form error
// of a consent information update or of the privacy options form.
package P2;

public interface b_2 {
    void f(A1.b_2 error);
}
