/*
 * Holder for two device attribute strings, badblock and p2p_protocol, nested in CameraInfo and
 * changeable after parsing through plain setters.
 */
package base.hubble.meapi.device;

public class Attributes {
	private String badblock;
	private String p2p_protocol;
	public String getBadblock() {
		return badblock;
	}
	public String getP2p_protocol() {
		return p2p_protocol;
	}
	public void setBadblock(String badblock) {
		this.badblock = badblock;
	}
	public void setP2p_protocol(String p2p_protocol) {
		this.p2p_protocol = p2p_protocol;
	}
	
}
