/*
 * Splits a fixed-layout file name into a 12-character value stored as mac, a two-digit event type,
 * a timestamp and a five-digit split index; ParseData must run before those getters return
 * anything but null or 0, and duration, label and startOffset are never filled here.
 */
package base.hubble.meapi.device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataSource {

	private Date dateTime;
	private int duration;
	private int eventType;
	private String filePath;
	private String label;
	private String mac;
	private int splitIndex;
	private int startOffset;

	public DataSource(String filePath){
		this.filePath = filePath;
	}

	/**
	 * Characters 12, 15 and 33 are skipped as separators; a path shorter than 39 characters throws
	 * StringIndexOutOfBoundsException, and non-digit type or index text throws
	 * NumberFormatException, not ParseException. For example "04" at 13–15 gives eventType 4 and
	 * "00012" at 34–39 gives splitIndex 12.
	 */
	public void ParseData() throws ParseException{
		mac = filePath.substring(0, 12);
		eventType = Integer.parseInt(filePath.substring(13, 15));
		String s = filePath.substring(16, 33);
		dateTime = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).parse(s);
		splitIndex = Integer.parseInt(filePath.substring(34, 39));
	}

	public Date getDateTime(){
		return dateTime;
	}

	public int getDuration(){
		return duration;
	}

	public int getEventType(){
		return eventType;
	}

	public String getFilePath(){
		return filePath;
	}

	public String getLabel(){
		return label;
	}

	public String getMac(){
		return mac;
	}

	public int getSplitIndex(){
		return splitIndex;
	}

	public int getStartOffset(){
		return startOffset;
	}
}
