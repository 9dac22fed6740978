package com.sysalix.fmradio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the all-channels list over the activity's own station list: each shows the station's
 * name, or its frequency when it has none, in green when it is tuned, and a mark for a favourite.
 */
public class BrowserListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<PresetStation> mList;

    public BrowserListAdapter(Context context, List<PresetStation> list, FmPlayControl fmPlayControl) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.browser_list_item, parent, false);
        setItemValues(view, mList.get(position), position);
        return view;
    }

    /** Redraws every row, so only the newly tuned station stays marked. */
    public void setLastTuneItem() {
        notifyDataSetChanged();
    }

    public void setItemValues(View view, PresetStation station, int index) {
        TextView name = (TextView) view.findViewById(R.id.lv_station_name);
        name.setText(station.getNameOrFrequency());
        name.setTextColor(station.getFrequency() == FmSharedPreferences.getTunedFrequency()
                ? Color.GREEN : Color.WHITE);
        view.findViewById(R.id.lv_station_type).setVisibility(
                station.getStationType() ? View.VISIBLE : View.GONE);
    }
}
