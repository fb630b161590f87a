/*
 * Supplies list rows for a list of CameraModel entries, showing each model's name beside an
 * upgrade button. Rows are recycled through a holder kept in each view's tag. A button press
 * forwards that row's model id and firmware version to the hosting activity.
 */
package com.dorvaza;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.carecam.R;

import java.util.ArrayList;

/**
 * Lists cameras, each with an upgrade button; the context must be a FirmwareUpdateActivity
 * because the click handler casts to it.
 */
public class ListCameraAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<CameraModel> data;

    /**
     * Caches the row's looked-up child views so a recycled row skips findViewById on every bind.
     */
    public class ViewHolder {
        public TextView nameView;
        public Button upgradeButton;
    }

    public ListCameraAdapter(Activity context, ArrayList<CameraModel> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than staying with a
        // camera.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; otherwise its holder comes back
        // from the tag set at inflation.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView adds the returned row to the parent
            // itself.
            convertView = inflater.inflate(R.layout.list_item_camera_model, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.upgradeButton = (Button) convertView.findViewById(R.id.btn_upgrade);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(data.get(position).getNameModel());
        // The listener is replaced on every bind so a recycled row reports the position it
        // currently shows, not the one it was created for.
        holder.upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FirmwareUpdateActivity)mContext).onClickUpgrade(data.get(position).getModelId(), data.get(position).getFirmwareVersion());
            }
        });
        return convertView;
    }
}
