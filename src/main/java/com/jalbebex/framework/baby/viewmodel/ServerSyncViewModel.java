/*
 * View model for server synchronisation, scoped to the Application it receives. It takes its
 * repository from ServerSyncRepository.getInstance() instead of the record-type factory.
 */
package com.jalbebex.framework.baby.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.jalbebex.framework.baby.model.repository.ServerSyncRepository;

public class ServerSyncViewModel extends AndroidViewModel {

    private ServerSyncRepository mServerSyncRepository;



    public ServerSyncViewModel(@NonNull Application application) {
        super(application);
        mServerSyncRepository = ServerSyncRepository.getInstance();
    }
}
