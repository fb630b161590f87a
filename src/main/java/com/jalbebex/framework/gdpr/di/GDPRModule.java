package com.jalbebex.framework.gdpr.di;

import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.google.gson.Gson;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.gdpr.model.local.GDPRDatabase;
import com.jalbebex.framework.gdpr.model.local.LocalDatabaseManager;
import com.jalbebex.framework.gdpr.model.remote.GDPRService;
import com.jalbebex.framework.gdpr.model.remote.RemoteDataManager;
import com.jalbebex.framework.service.cloudclient.Config;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the GDPR graph: the consent REST service on the API server, the local consent database
 * and the two managers over them. The generated DaggerGDPRComponent and GDPRModule_*Factory
 * classes call these methods.
 */
@Module
public class GDPRModule {

    /**
     * The database file name. Changing it opens a new, empty database, and stored consents are no
     * longer found.
     */
    private static final String GDPR_DATABASE_NAME = "gdpr_database";

    @Provides
    @Singleton
    Gson provideGson() {
        // One Gson instance for the graph, used by the service's JSON converter.
        return new Gson();
    }

    /**
     * Config.getApiServerUrl() is read when the component first asks for the service. Call
     * results are delivered on the main thread: RemoteDataManager sets its LiveData in them.
     */
    @Provides
    @Singleton
    GDPRService provideGDPRService(Gson gson) {
        // Retrofit requires the base URL to end in "/". The URL is read once, so a later server
        // change does not reach this singleton service.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.getApiServerUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(GDPRService.class);
    }

    /**
     * Main-thread queries are allowed: the consent screens store and delete rows from their main
     * thread callbacks.
     */
    @Provides
    @Singleton
    GDPRDatabase provideGDPRDatabase() {
        // The application context keeps the singleton database from holding an activity.
        return Room.databaseBuilder(BaseContext.getBaseContext().getApplicationContext(),
                GDPRDatabase.class, GDPR_DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
    }

    @Provides
    @Singleton
    LocalDatabaseManager provideLocalDatabaseManager(GDPRDatabase gdprDatabase) {
        return new LocalDatabaseManager(gdprDatabase);
    }

    @Provides
    @Singleton
    RemoteDataManager provideRemoteDataManager() {
        // Takes nothing from the graph.
        return new RemoteDataManager();
    }
}
