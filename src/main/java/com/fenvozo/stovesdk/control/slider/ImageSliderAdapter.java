package com.fenvozo.stovesdk.control.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter over a list whose item views are inflated from layoutResId and bound by viewImpl.
 * Subclasses keep per-item values in extras.
 */
public abstract class ImageSliderAdapter<T> extends ArrayAdapter<T> {
    protected final Map<String, Object> extras = new HashMap<String, Object>();
    private final int mLayoutResId;

    public ImageSliderAdapter(Context context, int layoutResId, List<T> objects) {
        super(context, layoutResId, objects);
        mLayoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mLayoutResId, parent, false);
        viewImpl(getItem(position), v);
        return v;
    }

    protected abstract void viewImpl(T item, View v);

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public abstract ImageView getTargetView(int position);
}
