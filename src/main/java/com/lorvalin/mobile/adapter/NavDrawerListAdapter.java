/*
 * Feeds a flat list of drawer entries to a list view, where each entry stores the list position of
 * its parent entry and an entry whose parent index equals its own position is a top-level row.
 * getView looks up that parent for every row and uses its expanded flag to decide whether a child
 * row is shown or collapsed. The list is held by reference, so flag changes made on the caller's
 * items show up the next time rows are redrawn.
 */
package com.lorvalin.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalin.mobile.R;
import com.lorvalin.mobile.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NavDrawerItem item = navDrawerItems.get(position);
		// The parent index must be a valid position in this list or get throws; top-level rows
		// point at themselves, so they look themselves up here.
		NavDrawerItem parentItem = navDrawerItems.get(item.getParent());
		
		// A recycled row keeps whatever margin, height and visibility it last had, which is why
		// each branch below sets all three again.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.x_list_item, null);
		}
		
		ImageView imgIcon = convertView.findViewById(R.id.icon);
		TextView txtTitle = convertView.findViewById(R.id.title);
		ImageView accessory = convertView.findViewById(R.id.accessory);
		
		imgIcon.setImageResource(item.getIcon());
		txtTitle.setText(item.getTitle());
		
		// Child rows are indented and collapsed while their parent is not expanded
		if(position != item.getParent()){	    	
			ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) txtTitle.getLayoutParams();
			// Child titles get a left margin of 68 raw pixels against 18 for top-level rows, so an
			// item at position 3 with parent 1 is indented further than the item at position 1.
			titleParams.setMargins(68, titleParams.topMargin, titleParams.rightMargin, titleParams.bottomMargin);
			if(!parentItem.isExpanded()){
				// A height of 1 together with GONE collapses the row.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				convertView.setVisibility(View.GONE);
			}else{
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView.setVisibility(View.VISIBLE);
			}
		}else{
			ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) txtTitle.getLayoutParams();
			titleParams.setMargins(18, titleParams.topMargin, titleParams.rightMargin, titleParams.bottomMargin);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView.setVisibility(View.VISIBLE);
		}
		
		// Only expandable rows show the arrow, and its direction follows this row's own expanded
		// flag, not its parent's.
		if(item.isExpandable()){
			accessory.setVisibility(View.VISIBLE);
			if(item.isExpanded()){
				accessory.setImageResource(R.drawable.up_arrow);
			}else{
				accessory.setImageResource(R.drawable.down_arrow);
			}
		}else{
			accessory.setVisibility(View.GONE);
		}
		return convertView;
	}

}
