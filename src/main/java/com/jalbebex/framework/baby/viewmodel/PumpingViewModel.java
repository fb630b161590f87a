/*
 * View model for pumping records, scoped to the Android Application it receives. On construction
 * it asks a new NorleRaRepoFactory for the repository matching NorleRaType.PUMPING.
 */
package com.jalbebex.framework.baby.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.jalbebex.framework.baby.model.repository.NorleRaRepoFactory;
import com.jalbebex.framework.baby.model.repository.NorleRaRepository;
import com.jalbebex.framework.baby.util.NorleRaType;

public class PumpingViewModel extends AndroidViewModel {


    /**
     * Assigned once, in the constructor.
     */
    private NorleRaRepository mNorleRaRepository;

    public PumpingViewModel(@NonNull Application application) {
        super(application);
        mNorleRaRepository = new NorleRaRepoFactory().getNorleRaRepo(NorleRaType.PUMPING);
    }
}
