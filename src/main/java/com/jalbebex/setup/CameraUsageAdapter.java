/*
 * Shows a list of strings as rows, each inflated from the camera usage row layout with its string
 * set in the row's text view. The adapter keeps the caller's list itself rather than a copy, so
 * changes to that list show up on the next count or redraw.
 */
package com.jalbebex.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.carecam.R;

import java.util.List;

public class CameraUsageAdapter extends BaseAdapter {

	public List<String> mCameraUsageList;
	public Context mContext;
	public CameraUsageAdapter(List<String> cameraLocationList, Context context) {
		mCameraUsageList = cameraLocationList;
		mContext = context;
	}
	@Override
	public int getCount() {
		return mCameraUsageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCameraUsageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is never reused, so no earlier row
		// state needs resetting.
		View view = inflater.inflate(R.layout.camera_usage_list_row, parent, false);
		TextView textView = (TextView)view.findViewById(R.id.usage_text);
		textView.setText(mCameraUsageList.get(position));
		return view;
	}
}
