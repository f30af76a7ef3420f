/*
 * Maps a list of lists onto BaseExpandableListAdapter: the outer list gives the groups and each
 * inner list gives that group's children, with ids defaulting to positions. Group headers are
 * inflated from one shared layout and take their text from the subclass's groupTitle; child views
 * are left to subclasses. The lists are stored as passed, not copied, so changes to them show once
 * notifyDataSetChanged is called.
 */
package de.mibetix.reservation.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import de.mibetix.reservation.R;

import java.util.List;

/**
 * Entries in expandable groups, each group under a header row; subclasses name the groups and
 * draw the entries.
 */
public abstract class ExpandableGroupsAdapter<T> extends BaseExpandableListAdapter {

    protected final List<List<T>> groups;

    protected ExpandableGroupsAdapter(List<List<T>> groups) {
        this.groups = groups;
    }

    /**
     * The header text of a group.
     */
    protected abstract String groupTitle(List<T> group, Context context);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public List<T> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position ids, together with hasStableIds returning false, tell the list not to rely on
        // ids across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_group_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.groupTitle)).setText(groupTitle(getGroup(groupPosition), parent.getContext()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
