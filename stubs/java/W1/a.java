// Stand-in for one of the Mobile Ads SDK's ad event listeners (not served) that ll forwards to:
// its one event y(), with no data, goes to ll's delegate t.
package W1;

public interface a {
    void y();
}
