/*
 * The record button toggles on whether mRecorder is null. startRecording creates and starts a
 * MediaRecorder writing to a new file, and stopRecording stops and releases it and rebuilds the
 * list. Each rebuild reads the camera's folder afresh into the adapter's mAudioRecordData, so the
 * positions the adapter passes back through IMediaCommandListener index that list. At most one
 * MediaPlayer exists at a time: stopPlaying releases it and clears every record's playing flag
 * before any new playback. onBackPressed and onDestroyView both finish a recording in progress and
 * stop playback.
 */
package com.jalbebex.audiorecorder;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.request.UploadUrlRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.UploadUrlResponse;
import com.jalbebex.registration.interfaces.IMediaCommandListener;
import com.obbetia.carecam.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Records voice messages for a camera, lists the recordings kept in the app folder and plays,
 * deletes or uploads them; an upload asks the server for an upload URL and sends the file there.
 */
public class AudioRecordFragment extends Fragment implements IMediaCommandListener {

    private static final String ARG_REGISTRATION_ID = "registration_id";

    /**
     * Names the camera's recordings subfolder and goes into each upload request; it stays null
     * when no arguments were set.
     */
    private String mRegistrationId;
    private AudioRecordAdapter mAdapter;
    private TextView mStatusText;
    private Button mRecordButton;
    /**
     * Non-null exactly while a recording runs; the button's click handler and onBackPressed both
     * test it.
     */
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * The file of the current or last recording; stopRecording deletes it when stop fails.
     */
    private File mRecordingFile;

    public static AudioRecordFragment newInstance(String registrationId) {
        AudioRecordFragment fragment = new AudioRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_REGISTRATION_ID, registrationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRegistrationId = getArguments().getString(ARG_REGISTRATION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_record, container, false);
        mStatusText = view.findViewById(R.id.record_status);
        mRecordButton = view.findViewById(R.id.record_button);
        RecyclerView list = view.findViewById(R.id.audio_record_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AudioRecordAdapter(getActivity());
        mAdapter.setMediaCommandListener(this);
        list.setAdapter(mAdapter);
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        loadRecordings();
        return view;
    }

    /** The camera's recordings folder inside the app folder. */
    private File getRecordingFolder() {
        File folder = new File(HubbleApplication.getAppFolder(), "recordings/" + mRegistrationId);
        // mkdirs runs on each call and does nothing when the folders already exist.
        folder.mkdirs();
        return folder;
    }

    private void loadRecordings() {
        // Cleared first so that a reload does not list a file twice.
        mAdapter.mAudioRecordData.clear();
        // listFiles gives null when the folder cannot be read, which leaves the list empty.
        File[] files = getRecordingFolder().listFiles();
        if (files != null) {
            // Files sort by pathname, so names built from the time in milliseconds come oldest
            // first: recording_1000.aac before recording_2000.aac.
            Arrays.sort(files);
            // Day, short month name, year and 24-hour time of the file's last change, in the
            // device's locale.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
            for (File file : files) {
                mAdapter.mAudioRecordData.add(new AudioRecord(file.getName(),
                        format.format(new Date(file.lastModified())), file.getAbsolutePath()));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void startRecording() {
        // The current time in milliseconds keeps names distinct and makes them sort by recording
        // time.
        mRecordingFile = new File(getRecordingFolder(), "recording_" + System.currentTimeMillis() + ".aac");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, format, encoder and output set in this order before
            // prepare and start; a call out of order throws an IllegalStateException, which the
            // RuntimeException catch handles.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mRecordingFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mRecordButton.setText(R.string.record_stop);
            mStatusText.setText(R.string.recording_in_progress);
        } catch (IOException | RuntimeException e) {
            // Released and nulled so that the next click starts a new recording instead of trying
            // to stop this one.
            mRecorder.release();
            mRecorder = null;
            mStatusText.setText(R.string.recording_failed);
        }
    }

    private void stopRecording() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when
            // stopped right after start; the file is then deleted so that it is not listed.
            mRecorder.stop();
        } catch (RuntimeException e) {
            mRecordingFile.delete();
        }
        // Released whether or not stop succeeded.
        mRecorder.release();
        mRecorder = null;
        mRecordButton.setText(R.string.record_start);
        mStatusText.setText("");
        loadRecordings();
    }

    @Override
    public void playPauseMedia(int position, boolean play) {
        // Fetched before stopPlaying, which clears every flag; a call with play false therefore
        // only stops, and a call with play true always starts from the beginning in a new player.
        AudioRecord record = mAdapter.mAudioRecordData.get(position);
        stopPlaying();
        if (play) {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(record.getFilePath());
                mPlayer.prepare();
                mPlayer.start();
                record.setPlaying(true);
            } catch (IOException | RuntimeException e) {
                // On failure the player is released and all playing flags are cleared again.
                stopPlaying();
            }
        }
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        for (AudioRecord record : mAdapter.mAudioRecordData) {
            record.setPlaying(false);
        }
    }

    @Override
    public void deleteMedia(int position) {
        stopPlaying();
        // Playback is stopped first so the file is not in use; the reload then shows what is
        // actually left on disk.
        new File(mAdapter.mAudioRecordData.get(position).getFilePath()).delete();
        loadRecordings();
    }

    @Override
    public void uploadMedia(int position) {
        final AudioRecord record = mAdapter.mAudioRecordData.get(position);
        // An empty token is sent when none is saved.
        String authToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        UploadUrlRequest request = new UploadUrlRequest(authToken);
        request.setFilename(record.getName());
        request.setRegistrationId(mRegistrationId);
        mStatusText.setText(R.string.upload_in_progress);
        final DeviceManager deviceManager = DeviceManager.getInstance(getActivity());
        deviceManager.getUploadUrl(request, new Response.Listener<UploadUrlResponse>() {
            @Override
            public void onResponse(UploadUrlResponse response) {
                // Both the server status and the presence of data are required before the file is
                // sent to the returned URL.
                if (response.getStatus() != HttpURLConnection.HTTP_OK || response.getData() == null) {
                    showUploadResult(false);
                    return;
                }
                deviceManager.uploadFile(response.getData().getUrl(), new File(record.getFilePath()),
                        new Response.Listener<HubbleResponse>() {
                            @Override
                            public void onResponse(HubbleResponse uploaded) {
                                // The record is marked uploaded only on an HTTP 200 answer to the
                                // file upload itself.
                                record.setUploaded(uploaded.getStatus() == HttpURLConnection.HTTP_OK);
                                showUploadResult(record.isUploaded());
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showUploadResult(false);
                            }
                        });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showUploadResult(false);
            }
        });
    }

    private void showUploadResult(boolean uploaded) {
        // The network callbacks can arrive after the fragment is detached, so the status text is
        // updated only while it is added.
        if (isAdded()) {
            mStatusText.setText(uploaded ? R.string.upload_done : R.string.upload_failed);
        }
    }

    /**
     * Left empty; download does nothing on this screen.
     */
    @Override
    public void downloadMedia(int position) {
    }

    /**
     * Left empty; rename does nothing on this screen.
     */
    @Override
    public void renameMedia(int position) {
    }

    /**
     * Also runs from onDestroyView, so both routes finish a recording in progress and stop
     * playback.
     */
    public void onBackPressed() {
        if (mRecorder != null) {
            stopRecording();
        }
        stopPlaying();
    }

    @Override
    public void onDestroyView() {
        // Runs before super because stopRecording updates the button and the status text and
        // reloads the list, so the views must still be in place.
        onBackPressed();
        super.onDestroyView();
    }
}
