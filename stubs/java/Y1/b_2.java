package Y1;

// Stand-in for an ads SDK listener interface.
public interface b_2 {
    void i();
}
