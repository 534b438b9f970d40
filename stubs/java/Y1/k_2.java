// Stand-in for an ads SDK overlay listener interface.
package Y1;

public interface k_2 {
    void G2();

    void J1();

    void O1();

    void P1(int i);

    void T();

    void W();

    void Z1();

    void f();

    void n3();

    void t3();

    void x3();
}
