package com.pritatra.university.common.ui.view;

import java.util.ArrayList;

/**
 * Node of a list that expands in levels (e.g. major category, subcategory, major): a group has
 * children that are shown while it is expanded.
 */
public abstract class MultiListItem {
    private String id;
    private String name;
    /** depth in the tree, 0 for the top level */
    private int level;
    private int childCount;
    private ArrayList<MultiListItem> childArrayList;
    private boolean isExpand;

    public abstract boolean hasChilds();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public ArrayList<MultiListItem> getChildArrayList() {
        return childArrayList;
    }

    public void setChildArrayList(ArrayList<MultiListItem> childArrayList) {
        this.childArrayList = childArrayList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }
}
