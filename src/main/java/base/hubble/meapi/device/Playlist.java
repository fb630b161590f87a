package base.hubble.meapi.device;

/**
 * This class describes Playlist data etc. title ,file and snapshot URL.
 * 
 */
public class Playlist {

	/**
	 * The JSON key "image" holds the snapshot URL and "file" the video path.
	 */
	private String title;
	private String file;
	private String image;

	/**
	 * Constructor to create instance for Playlist
	 * 
	 * @param _snapUrl
	 *            Video snapshot URL.
	 * @param _title
	 *            Title of Video.
	 * @param _filePath
	 *            File path of the Video.
	 */
	public Playlist(String _snapUrl, String _title, String _filePath) {
		// The constructor takes the snapshot URL first, not the title.
		image = _snapUrl;
		title = _title;
		file = _filePath;
	}

	/**
	 * Get file path of the video
	 * 
	 * @return video file path
	 */
	public String getFilePath() {
		return file;
	}

	/**
	 * Get video snapshot URL
	 * 
	 * @return Video snapshot URL
	 */
	public String getSnapshotURL() {
		return image;
	}

	/**
	 * Get video file name
	 * 
	 * @return Video title
	 */
	public String getTitle() {
		return title;
	}	
}
