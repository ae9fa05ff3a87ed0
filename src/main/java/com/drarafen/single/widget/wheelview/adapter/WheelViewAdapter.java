/*
 * Contract for a view-based wheel adapter. It builds a View for an item index or an empty slot
 * from a given view and parent, reports the item count, and registers data-set observers.
 */
package com.drarafen.single.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public View getItem(int itemNum, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
}
