/*
 * Retrofit log sink that splits each message into pieces of at most 4000 characters and hands each
 * piece to logChunk, which masks api keys, passwords, sids and authentication tokens in its copy
 * of the text.
 */
package base.hubble;

import retrofit.RestAdapter;

public class HubbleLog  implements RestAdapter.Log  {

    private static final int LOG_CHUNK_SIZE = 4000;
	private final String tag;
	
	public HubbleLog(String tagName) {
    	this.tag = tagName;
    }
	
    public String getTag() {
        return tag;
    }

    @Override
    final public void log(String message) {
        int length = message.length();
        int end;
        // A 9000-character message yields chunks of 4000, 4000 and 1000 characters; an empty
        // message yields none.
        for (int i = 0; i < length; i = end) {
            end = i + LOG_CHUNK_SIZE;
            String part = message.substring(i, Math.min(length, end));
            logChunk(part);
        }
    }

    public void logChunk(String logmsg) {
        logmsg = logmsg.replaceAll("api_key=[\\w[+-_]]+", "api_key=HIDDEN");
        // This pattern masks everything from password= to the end of the chunk.
        logmsg = logmsg.replaceAll("password=(.*)$", "password=HIDDEN");
        logmsg = logmsg.replaceAll("authentication_token=([^,]+)", "authentication_token=HIDDEN");
        logmsg = logmsg.replaceAll("\"api_key\":\"[\\w[+-_]]+\"", "api_key:HIDDEN");
        logmsg = logmsg.replaceAll("\"password\":\"(\\w)+\"", "\"password\":\"HIDDEN\"");
        logmsg = logmsg.replaceAll("\"sid\":\"(\\w)+\"", "\"sid\":\"HIDDEN\"");

        logmsg = logmsg.replaceAll("\"authentication_token\":\"([^,]+)\"", "authentication_token:HIDDEN");

        getTag();
    }
}
