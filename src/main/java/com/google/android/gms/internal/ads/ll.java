/*
 * Fans one object out over five callback interfaces: each overridden method reads the delegate
 * field for its interface and forwards the call with the same arguments, doing nothing while that
 * field is null. The delegates are public, non-final fields set from outside, so they can be
 * swapped or cleared at any time to redirect or silence a group of callbacks. Most forwarders are
 * synchronized on this instance and so run one at a time; G2, O1, W, t3 and x3 are not, and can
 * run alongside them.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public class ll implements W1.a, D9, Y1.k_2, E9, Y1.b_2 {
    public W1.a t;
    public D9 u;
    /**
     * Receives every Y1.k_2 method, the largest group forwarded here.
     */
    public Y1.k_2 v;
    public E9 w;
    public Y1.b_2 x;

    @Override // W1.a
    public final synchronized void y() {
        // Reading the field once into a local means the null check and the call use the same
        // reference, even if another thread reassigns the field in between.
        W1.a worker0 = this.t;
        if (worker0 != null) {
            worker0.y();
        }
    }

    @Override // com.google.android.gms.internal.ads.D9
    public final synchronized void C(Bundle bundle, String str) {
        D9 worker1 = this.u;
        if (worker1 != null) {
            worker1.C(bundle, str);
        }
    }

    @Override // Y1.k_2
    public final void G2() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.G2();
        }
    }

    @Override // Y1.k_2
    public final synchronized void J1() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.J1();
        }
    }

    @Override // Y1.k_2
    public final void O1() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.O1();
        }
    }

    @Override // Y1.k_2
    public final synchronized void P1(int i) {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.P1(i);
        }
    }

    @Override // Y1.k_2
    public final synchronized void T() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.T();
        }
    }

    @Override // Y1.k_2
    public final void W() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.W();
        }
    }

    @Override // Y1.k_2
    public final synchronized void Z1() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.Z1();
        }
    }

    @Override // Y1.k_2
    public final synchronized void f() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.f();
        }
    }

    @Override // Y1.b_2
    public final synchronized void i() {
        Y1.b_2 worker4 = this.x;
        if (worker4 != null) {
            worker4.i();
        }
    }

    @Override // com.google.android.gms.internal.ads.E9
    public final synchronized void k0(String str, String str2) {
        E9 worker3 = this.w;
        if (worker3 != null) {
            worker3.k0(str, str2);
        }
    }

    @Override // Y1.k_2
    public final synchronized void n3() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.n3();
        }
    }

    @Override // Y1.k_2
    public final void t3() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.t3();
        }
    }

    @Override // Y1.k_2
    public final void x3() {
        Y1.k_2 worker2 = this.v;
        if (worker2 != null) {
            worker2.x3();
        }
    }
}
