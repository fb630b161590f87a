package cz.norviro.ffmpeg.ui;

import java.util.ArrayList;

/**
 * Implementations receive the full replacement list of URLs, not a delta.
 */
public interface IPlaylistUpdater {

    /**
     * Update the list
     * @param updatedUrlList    updated list of urls
     */
    public void updatePlaylist(ArrayList<String> updatedUrlList);
    
    /**
     * Finish loading the playlist.
     * 
     * @param loading   loading state
     */
    public void finishLoadingPlaylist(boolean loading);
}
