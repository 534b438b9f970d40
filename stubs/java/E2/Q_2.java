// Stand-in for the consent (UMP) SDK's lazy provider (not served): hands out one object.
package E2;

public final class Q_2 {
    private final Object value;

    public Q_2(Object value) {
        this.value = value;
    }

    public Object a() {
        return value;
    }
}
