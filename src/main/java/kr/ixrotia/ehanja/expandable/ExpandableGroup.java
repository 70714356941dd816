/*
 * Pairs a drawer group title with its own copy of the child labels, so later edits to the passed
 * list don't reach it.
 */
package kr.ixrotia.ehanja.expandable;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup {
    public String title;
    public final List<String> children;

    public ExpandableGroup(String title, List<String> children) {
        this.children = new ArrayList<String>();
        this.title = title;
        this.children.addAll(children);
    }
}
