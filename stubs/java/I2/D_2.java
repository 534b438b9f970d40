// Stand-in for the consent (UMP) SDK's request parameters (not served); nothing here reads them.
package I2;

public final class D_2 {
    public D_2(int type) {
    }
}
