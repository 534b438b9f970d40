// Stand-in for the consent (UMP) SDK's consent information (not served). Status as in the SDK:
// 0 unknown, 1 not required, 2 required, 3 obtained; ads may be requested when it is 1 or 3.
// f: an update was requested (under lock d); g: a retry is running (under lock e).
package E2;

public final class X_2 {
    public final c_2 b;
    public final l_2 c;
    public final Object d = new Object();
    public final Object e = new Object();
    public boolean f;
    public boolean g;
    public I2.D_2 h;
    public volatile int status;

    public X_2(c_2 service, l_2 forms) {
        b = service;
        c = forms;
    }

    public boolean a() {
        return status == 1 || status == 3;
    }

    public int b() {
        return status;
    }

    public boolean c() {
        synchronized (d) {
            return f;
        }
    }
}
