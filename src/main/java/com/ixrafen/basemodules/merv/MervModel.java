/*
 * Mutable tree node that MervAdapter flattens into its list. id, title, isChild and details are
 * fixed at construction, while hasChild, expanded, read and childList can change later. The
 * adapter flips expanded on each tap and splices childList into or out of its rows, so childList
 * must be set before an item with children is tapped.
 */
package com.ixrafen.basemodules.merv;

import java.util.LinkedList;

/**
 * One item of the expandable tree: a MAIN item or a child, with its own children (if any) in
 * childList. read marks content the user has opened.
 */
public class MervModel {

	private int id;
	private String title;
	private boolean isChild;
	private boolean hasChild;
	private boolean expanded;
	private ItemDetails details;
	private boolean read;
	/**
	 * Not set by the constructor; stays null until setChildList is called.
	 */
	private LinkedList<MervModel> childList;

	public MervModel(int id, String title, boolean isChild, boolean hasChild, boolean expanded,
					 ItemDetails details, boolean read) {
		this.id = id;
		this.title = title;
		this.isChild = isChild;
		this.hasChild = hasChild;
		// An item built with expanded true but without its children in the list is only flipped to
		// collapsed by its first tap.
		this.expanded = expanded;
		this.details = details;
		this.read = read;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChild() {
		return isChild;
	}

	/**
	 * Stored apart from childList, so the flag and the list can disagree; the adapter decides
	 * whether a tap expands an item by this flag alone.
	 */
	public boolean getHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public ItemDetails getDetails() {
		return details;
	}

	public boolean isRead() {
		return read;
	}

	public void setReads(boolean read) {
		this.read = read;
	}

	public LinkedList<MervModel> getChildList() {
		return childList;
	}

	public void setChildList(LinkedList<MervModel> childList) {
		this.childList = childList;
	}
}
