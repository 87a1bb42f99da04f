/*
 * Plain data holder for one drawer entry: title, url, icon resource id, the two expansion flags
 * and the list position of its parent entry.
 */
package com.lorvalin.mobile.model;

public class NavDrawerItem {
	
	private String title;
	private String url;
	private int icon;
    private boolean isExpandable;
    private boolean isExpanded;
    /**
     * Holds a position in the adapter's list, not a reference, so reordering or inserting entries
     * shifts which entry it points at; an entry at position p with parent p is top-level.
     */
    private int parent;
	
	public NavDrawerItem(){}

	public NavDrawerItem(String title, String url, int icon, boolean isExpandable, boolean isExpanded, int parentPosition){
		this.title = title;
		this.url = url;
		this.icon = icon;
		this.isExpandable = isExpandable;
		this.isExpanded = isExpanded;
		this.parent = parentPosition;
	}
	
	public String getTitle(){
		return this.title;
	}

    public String getURL(){
        return this.url;
    }
	
	public int getIcon(){
		return this.icon;
	}

    public boolean isExpandable() {
        return this.isExpandable;
    }

    public boolean isExpanded(){
        return this.isExpanded;
    }
	
	public int getParent(){
		return this.parent;
	}
	
	public void setTitle(String title){
		this.title = title;
	}

    public void setURL(String url){
        this.url = url;
    }
	
	public void setIcon(int icon){
		this.icon = icon;
	}

    public void setExpandable(boolean isExpandable){
        this.isExpandable = isExpandable;
    }

    /**
     * Only changes the flag; the adapter reads it on the next redraw of this entry's children.
     */
    public void setExpanded(boolean isExpanded){
        this.isExpanded = isExpanded;
    }

	public void setParent(int position){
		this.parent = position;
	}
}
