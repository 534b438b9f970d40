package W1;

// Stand-in for an ads SDK listener interface.
public interface a {
    void y();
}
