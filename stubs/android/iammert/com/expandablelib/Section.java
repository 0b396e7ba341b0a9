// Stand-in for iammert.com.expandablelib (not served here): one parent row and its child rows.
package iammert.com.expandablelib;

import java.util.ArrayList;
import java.util.List;

public class Section<P, C> {
    public P parent;
    public List<C> children = new ArrayList<>();
}
