package com.jalbebex.ui;

import android.app.PictureInPictureParams;

/**
 * Helper for {@code PictureInPictureParams.Builder.setAutoEnterEnabled}.
 */
public final class PictureInPictureHelper {

    /** Applies {@code setAutoEnterEnabled(enableAutoEnter)} to the builder. */
    public static PictureInPictureParams.Builder withAutoEnter(
            PictureInPictureParams.Builder builder,
            boolean enableAutoEnter) {
        // Requires API 31, where setAutoEnterEnabled was added. It returns the same builder so
        // calls can be chained.
        return builder.setAutoEnterEnabled(enableAutoEnter);
    }
}
