/*
 * Lists strings in the platform's one-line row layout and renders each string as HTML, so markup
 * inside a string shows as formatted text.
 */
package com.jalbebex.setup;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodeStringArrayAdapter extends ArrayAdapter<String> {
    private ArrayList<String> errorCodeList = new ArrayList<String>();

    public ErrorCodeStringArrayAdapter(Context context, int resource,
                                       List<String> objects) {
        super(context, resource, objects);
        // The list is copied here, so later changes to the caller's list do not change what this
        // adapter counts or draws.
        errorCodeList = new ArrayList<String>(objects);
    }

    @Override
    public int getCount() {
        return errorCodeList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is, and a new one is inflated without a parent only when
        // none is passed in.
        if (view == null && inflater != null) {
            view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        }
        if (view != null) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            // Html.fromHtml turns tags in the string into styled text instead of showing them
            // literally.
            textView.setText(Html.fromHtml(errorCodeList.get(position)));
        }

        return view;
    }
}
