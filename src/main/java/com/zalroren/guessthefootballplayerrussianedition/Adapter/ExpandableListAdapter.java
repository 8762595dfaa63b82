/*
 * Feeds an ExpandableListView from a list of header strings and a map from each header to its
 * child strings. Group and child rows are inflated once and then reused through convertView.
 * getGroupView and getChildView read the current theme name from GlobalVariables on every bind and
 * repaint dividers, arrow tint and row backgrounds from colour strings in resources. Group rows
 * switch between bold with an up arrow when expanded and normal with a down arrow when collapsed.
 * Child rows show an icon only at three fixed positions.
 */
package com.zalroren.guessthefootballplayerrussianedition.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group titles in display order; every group position indexes into this list.
     */
    private List<String> header;
    /**
     * Keyed by header title, not by position, so two groups with the same title share one child
     * list, and every header must be present as a key.
     */
    private HashMap<String, List<String>> child;

    /**
     * Keeps the caller's list and map references as given, so later edits to them are seen on the
     * next bind.
     */
    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
        this.context=context;
        this.header=listDataHeader;
        this.child=listChildData;
    }

    @Override
    public int getGroupCount() {
        return this.header.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the child list through the header title at groupPosition; if that title has no
        // entry in the map, get returns null and size() throws a NullPointerException.
        return this.child.get(this.header.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.header.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.child.get(this.header.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, so they shift whenever the lists change, which matches
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView header_text;
        View headerDivider;
        ImageView headerArrow;

        // convertView is an earlier row handed back for reuse, so every property set below must be
        // set again on each call, or the old row's look stays.
        String headerTitle=(String) getGroup(groupPosition);
        if(convertView==null)
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.info_activity_list_group,parent,false);
        }

        header_text =(TextView)convertView.findViewById(R.id.header);
        header_text.setText(headerTitle);

        headerDivider = convertView.findViewById(R.id.headerDivider);
        // The four theme checks are separate if blocks on fixed strings, so at most one matches.
        // Day and night both use red, sky uses yellow and grass uses orange. Any other name leaves
        // the divider colour as inflated, or as the reused row last had it.
        if(GlobalVariables.getTheme(context).equals("day_theme")) {
            headerDivider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorRed)));
        }
        if(GlobalVariables.getTheme(context).equals("night_theme")) {
            headerDivider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorRed)));
        }
        if(GlobalVariables.getTheme(context).equals("sky_theme")) {
            headerDivider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorYellow)));
        }
        if(GlobalVariables.getTheme(context).equals("grass_theme")) {
            headerDivider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorOrange)));
        }

        // The arrow drawable is fetched from resources on each bind and tinted with PorterDuff
        // SRC_IN, which keeps the arrow's shape and paints it entirely in the theme colour.
        headerArrow = (ImageView)convertView.findViewById(R.id.headerArrow);
        if(isExpanded)
        {
            // Both branches set the typeface, so a reused row that was expanded does not stay bold
            // after it collapses.
            header_text.setTypeface(null, Typeface.BOLD);
            if(GlobalVariables.getTheme(context).equals("day_theme")) {
                Drawable img1 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_up, null);
                img1.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorRed)),PorterDuff.Mode.SRC_IN);
                headerArrow.setBackground(img1);
            }
            if(GlobalVariables.getTheme(context).equals("night_theme")) {
                Drawable img1 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_up, null);
                img1.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorRed)),PorterDuff.Mode.SRC_IN);
                headerArrow.setBackground(img1);
            }
            if(GlobalVariables.getTheme(context).equals("sky_theme")) {
                Drawable img1 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_up, null);
                img1.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorYellow)),PorterDuff.Mode.SRC_IN);
                headerArrow.setBackground(img1);
            }
            if(GlobalVariables.getTheme(context).equals("grass_theme")) {
                Drawable img1 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_up, null);
                img1.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorOrange)),PorterDuff.Mode.SRC_IN);
                headerArrow.setBackground(img1);
            }
        }
        else
        {
            // The collapsed branch mirrors the expanded one but uses arrow_down; an unknown theme
            // name again leaves the arrow from the reused row in place.
            header_text.setTypeface(null, Typeface.NORMAL);
            if(GlobalVariables.getTheme(context).equals("day_theme")) {
                Drawable img1 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_down, null);
                img1.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorRed)),PorterDuff.Mode.SRC_IN);
                headerArrow.setBackground(img1);
            }
            if(GlobalVariables.getTheme(context).equals("night_theme")) {
                Drawable img1 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_down, null);
                img1.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorRed)),PorterDuff.Mode.SRC_IN);
                headerArrow.setBackground(img1);
            }
            if(GlobalVariables.getTheme(context).equals("sky_theme")) {
                Drawable img1 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_down, null);
                img1.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorYellow)),PorterDuff.Mode.SRC_IN);
                headerArrow.setBackground(img1);
            }
            if(GlobalVariables.getTheme(context).equals("grass_theme")) {
                Drawable img1 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.arrow_down, null);
                img1.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorOrange)),PorterDuff.Mode.SRC_IN);
                headerArrow.setBackground(img1);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        String childText=(String) getChild(groupPosition,childPosition);
        // Child rows use a separate layout from group rows, so a reused convertView here is always
        // an earlier child row.
        if(convertView==null)
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.info_activity_list_item,parent,false);
        }

        TextView child_text=(TextView)convertView.findViewById(R.id.child);
        child_text.setText(childText);

        LinearLayout bg_child = (LinearLayout)convertView.findViewById(R.id.bg_child);
        View childDivider = convertView.findViewById(R.id.childDivider);
        // Each theme sets both the divider and the row background. Night pairs a white divider
        // with a translucent black background, and the other themes use a translucent white
        // background. Unknown theme names change neither.
        if(GlobalVariables.getTheme(context).equals("day_theme")) {
            childDivider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorBlack)));
            bg_child.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorTransWhite)));
        }
        if(GlobalVariables.getTheme(context).equals("night_theme")) {
            childDivider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorWhite)));
            bg_child.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorTransBlack)));
        }
        if(GlobalVariables.getTheme(context).equals("sky_theme")) {
            childDivider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorWhite)));
            bg_child.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorTransWhite)));
        }
        if(GlobalVariables.getTheme(context).equals("grass_theme")) {
            childDivider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorYellow)));
            bg_child.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorTransWhite)));
        }

        // Positions are zero-based, so the icons land on the twelfth to fourteenth entries of the
        // second group. The 60 is in pixels, because LayoutParams sizes are raw pixels.
        ImageView imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
        //Icons for items 11-13 of group 1, hidden for all others
        if (childPosition == 11 && groupPosition == 1){
            imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.light_bulb));
            imgIcon.getLayoutParams().width = 60;
            imgIcon.getLayoutParams().height = 60;
        }
        else if (childPosition == 12 && groupPosition == 1){
            imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.hammer_icon));
            imgIcon.getLayoutParams().width = 60;
            imgIcon.getLayoutParams().height = 60;
        }
        else if (childPosition == 13 && groupPosition == 1){
            imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bomb_icon));
            imgIcon.getLayoutParams().width = 60;
            imgIcon.getLayoutParams().height = 60;
        }
        else{
            // Clearing the drawable and shrinking the view to 0 by 0 matters because this row may
            // be reused from one that showed an icon.
            imgIcon.setImageDrawable(null);
            imgIcon.getLayoutParams().width = 0;
            imgIcon.getLayoutParams().height = 0;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself as selectable, so clicks on any child are delivered to
        // the list's listener.
        return true;
    }
}
