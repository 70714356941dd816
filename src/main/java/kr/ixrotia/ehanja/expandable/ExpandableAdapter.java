/*
 * Feeds an ExpandableListView from a SparseArray of ExpandableGroup entries, inflating drawer
 * group and child rows, giving them the default app font and an icon, and setting their text.
 * Group rows pick an icon by position from three drawables, while every child row uses one shared
 * icon. Positions serve directly as SparseArray keys and as ids, so the counts and the lookups
 * only agree when the array is keyed 0 to size()-1.
 */
package kr.ixrotia.ehanja.expandable;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.font.FontCache;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.startup.StartupChecker;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Read with get(groupPosition) while the count comes from size(), so keys must run from 0
     * upward without gaps.
     */
    private final SparseArray<ExpandableGroup> groups;
    private Context context;

    public ExpandableAdapter(Context context, SparseArray<ExpandableGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);
        // A recycled row is reused as is; only a null convertView is inflated, with attachToRoot
        // false because the list attaches the row itself.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_child_item, parent, false);


        }
        // Kept non-clickable so the row does not consume the touch and the list's own click and
        // expand handling still runs.
        convertView.setClickable(false);
        // The font is looked up and applied on every bind, so recycled rows also get the current
        // default font name.
        FontCache fontCache = FontCache.get(StartupChecker.defaultFontName);
        FontCache.applyTypeface(convertView, fontCache);

        TextView textView = convertView.findViewById(R.id.txtItem);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer_child_icon, 0, 0, 0);
        textView.setText(childText);
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        int[] groupIcons = {R.drawable.drawer_group_icon_1, R.drawable.drawer_group_icon_2, R.drawable.drawer_group_icon_3};
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView  = inflater.inflate(R.layout.drawer_group_item, parent, false);
        }
        convertView.setClickable(false);
        FontCache fontCache = FontCache.get(StartupChecker.defaultFontName);
        FontCache.applyTypeface(convertView, fontCache);


        String headerTitle = ((ExpandableGroup) getGroup(groupPosition)).title;

        TextView textView = convertView.findViewById(R.id.textHeader);
        // Only three icons exist, so group positions 0 to 2 are the valid range here.
        textView.setCompoundDrawablesWithIntrinsicBounds(groupIcons[groupPosition], 0, 0, 0);
        textView.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, which shift when groups change, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on child rows.
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
