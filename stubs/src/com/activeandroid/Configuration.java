// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The database an app's models live in: its file name and the model classes that get tables. */
public class Configuration {
    public static final String DEFAULT_DB_NAME = "Application.db";

    private final Context mContext;
    private final String mDatabaseName;
    private final List<Class<? extends Model>> mModelClasses;

    private Configuration(Context context, String databaseName, List<Class<? extends Model>> modelClasses) {
        mContext = context;
        mDatabaseName = databaseName;
        mModelClasses = Collections.unmodifiableList(modelClasses);
    }

    public Context getContext() {
        return mContext;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    public List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    public static class Builder {
        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
            for (Class<? extends Model> modelClass : modelClasses) {
                addModelClass(modelClass);
            }
            return this;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            if (!mModelClasses.contains(modelClass)) {
                mModelClasses.add(modelClass);
            }
            return this;
        }

        public Configuration create() {
            // The database is always named Application.db here, while real ActiveAndroid's builder
            // takes the name from setDatabaseName or the manifest's AA_DB_NAME meta-data before
            // falling back to it.
            return new Configuration(mContext, DEFAULT_DB_NAME, new ArrayList<>(mModelClasses));
        }
    }
}
