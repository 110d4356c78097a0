/*
 * Feeds a fixed set of three share targets to a list or a grid, picking the row layout from the
 * isGrid flag given at construction. getView maps each position to a label and an icon. getItem
 * and getItemId both return the position itself, so callers identify a choice by its index.
 */
package com.fentatia.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.welcome.R;

public class SocialShareAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    private boolean isGrid;

    public SocialShareAdapter(Context context, boolean isGrid) {
        this.layoutInflater = LayoutInflater.from(context);
        this.isGrid = isGrid;
    }

    public int getCount() {
        return 3;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only freshly inflated views are tagged with a holder, so a recycled view must come from
        // this adapter with the same layout choice.
        if (convertView == null) {
            if (isGrid) {
                convertView = layoutInflater.inflate(R.layout.simple_grid_item, parent, false);
            } else {
                convertView = layoutInflater.inflate(R.layout.simple_list_item, parent, false);
            }
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Context context = parent.getContext();

        // Position 0 takes its title from a string resource, while position 1 and the default
        // branch use literal labels. Since getCount is 3, the default branch covers position 2.
        switch (position) {
            case 0:
                holder.textView.setText(context.getString(R.string.google_plus_title));
                holder.imageView.setImageResource(R.drawable.gp);
                break;
            case 1:
                holder.textView.setText("Facebook");
                holder.imageView.setImageResource(R.drawable.fb);
                break;
            default:
                holder.textView.setText("Message");
                holder.imageView.setImageResource(R.drawable.ic_google_messenger_icon);
        }

        return convertView;
    }
}
