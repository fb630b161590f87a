/*
 * Groups the streaming values of a command as strings under snake_case JSON keys: client NAT
 * address and port, mode, stream id, time stamp and year. The request builder creates one instance
 * when the first of these values arrives. Later calls fill more fields of that same object instead
 * of starting a new one.
 */
package base.hubble.command;

import com.google.gson.annotations.SerializedName;

public class CommandStreamingAttributes {

    @SerializedName("client_nat_ip")
    private String client_nat_ip;
    /**
     * The port stays a string, so nothing here checks that it is numeric or in range.
     */
    @SerializedName("client_nat_port")
    private String client_nat_port;
    /**
     * Separate from the top-level mode in CommandAttributes; the builder fills this one through
     * setStreamMode.
     */
    @SerializedName("mode")
    private String mode;
    @SerializedName("stream_id")
    private String stream_id;
    @SerializedName("time_stamp")
    private String time_stamp;
    @SerializedName("year")
    private String year;

    public String getClientNatIp() {
        return this.client_nat_ip;
    }

    public String getClientNatPort() {
        return this.client_nat_port;
    }

    public String getMode() {
        return this.mode;
    }

    public String getStreamId() {
        return this.stream_id;
    }

    public String getTimeStamp() {
        return this.time_stamp;
    }

    public String getYear() {
        return this.year;
    }

    public void setClientNatIp(String client_nat_ip) {
        this.client_nat_ip = client_nat_ip;
    }

    public void setClientNatPort(String client_nat_port) {
        this.client_nat_port = client_nat_port;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setStreamId(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setTimeStamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
