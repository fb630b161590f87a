package base.hubble.meapi.device;

/**
 * This class describes list of events.   
 * 
 */
public class Event {

	/**
	 * Null when the event carries no playlist key.
	 */
	private Playlist[] playlist;

	/**
	 * Get playlist group
	 * @return Playlist
	 */
	public Playlist[] getPlaylist() {
		return playlist;
	}
}
