/*
 * Backs a ListView with its own list, which takes copies of the references it is given. addAll and
 * clear do not notify the view, so the caller must call notifyDataSetChanged after them; setItems
 * replaces the contents and notifies in one step. A subclass must implement onBindView and may
 * override onPostCreateView for one-time setup of a freshly inflated row.
 */
package com.sylalor.smsverificationcode.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over items of one layout: a new row is inflated and handed to onPostCreateView,
 * then every row is bound through onBindView.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    /**
     * A list passed to the constructor or to addAll is copied in, so later changes to that list do
     * not show here.
     */
    private final List<T> items = new ArrayList<T>();

    public ArrayAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public ArrayAdapter(Context context, int layoutId, List<T> items) {
        this(context, layoutId);
        this.items.addAll(items);
    }

    /**
     * isNew is true when the row view was inflated for this call rather than reused.
     */
    public abstract void onBindView(T item, int position, View view, boolean isNew);

    protected void onPostCreateView(View view, int position) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isNew = convertView == null;
        if (isNew) {
            // attachToRoot is false, so the parent only supplies layout params and the ListView
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // The position is the one the view was first made for; a recycled view later shows
            // other positions.
            onPostCreateView(convertView, position);
        }
        onBindView(getItem(position), position, convertView, isNew);
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must call it before the list is next laid
     * out.
     */
    public void addAll(Collection<? extends T> list) {
        items.addAll(list);
    }

    /**
     * Like addAll, this leaves notifying the list to the caller.
     */
    public void clear() {
        items.clear();
    }

    public void setItems(List<? extends T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
