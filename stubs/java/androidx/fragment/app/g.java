// Stand-in for an SDK class that R8 moved into this package (DispatchReceiver type 12 target):
// counts the broadcasts it is told of.
package androidx.fragment.app;

public class g {
    public int count;

    public void j() {
        count++;
    }
}
