// Stand-in for one of the Mobile Ads SDK's overlay event listeners (not served) that ll forwards
// to: its one event i(), with no data, goes to ll's delegate x.
package Y1;

public interface b_2 {
    void i();
}
