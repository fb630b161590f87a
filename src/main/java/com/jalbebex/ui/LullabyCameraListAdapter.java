/*
 * RecyclerView adapter that lists devices by profile name, with an image chosen from a profile
 * flag. A tap on a row pushes that row's Device into a PublishSubject, which callers observe
 * through getPositionClicks. The context is held through a WeakReference, and binding is skipped
 * once that context has been collected. The adapter keeps the caller's list object itself, so
 * changes the caller makes to that list are what getItemCount and onBindViewHolder read.
 */
package com.jalbebex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.jalbebex.devcomm.Device;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LullabyCameraListAdapter extends RecyclerView.Adapter<LullabyCameraListAdapter.LullabyCameraViewHolder> {

    /**
     * This initial empty list is replaced by the caller's list in the constructor.
     */
    private List<Device> mDevices = new ArrayList<Device>();
    private WeakReference<Context> mContext;
    /**
     * A PublishSubject delivers a click only to subscribers present at that moment and does not
     * replay earlier clicks.
     */
    private final PublishSubject<Device> onClickSubject = PublishSubject.create();

    public class LullabyCameraViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootView;
        public TextView cameraNameText;
        public ImageView cameraImage;

        public LullabyCameraViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root_item_view);
            cameraNameText = view.findViewById(R.id.camera_name_text);
            cameraImage = view.findViewById(R.id.camera_image);

        }
    }

    public LullabyCameraListAdapter(WeakReference<Context> context, List<Device> deviceList) {
        this.mDevices = deviceList;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    @Override
    @NonNull
    public LullabyCameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lullaby_camera_list_item, parent, false);
        return new LullabyCameraViewHolder(itemView);
    }

    public Observable<Device> getPositionClicks(){
        // Exposes the subject as an Observable, so callers can subscribe but cannot emit.
        return onClickSubject;
    }

    @Override
    public void onBindViewHolder(@NonNull LullabyCameraViewHolder holder, int position) {
        Context context = mContext.get();
        // With the context gone, the method returns without binding, so a recycled holder keeps
        // whatever it showed before.
        if (context == null) {
            return;
        }
        Device device = mDevices.get(position);
        holder.cameraNameText.setText(device.getProfile().getName());
        // Devices with shower-head support show the halo drawable, and all other devices show the
        // baby camera drawable.
        if (device.getProfile().isShowerHeadSupported()) {
            holder.cameraImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.halo, null));

        } else {
            holder.cameraImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.baby_camera, null));
        }
        // A new listener is set on every bind and captures this position's device, which replaces
        // the listener a recycled holder had before.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             onClickSubject.onNext(device);
            }
        });
    }
}
