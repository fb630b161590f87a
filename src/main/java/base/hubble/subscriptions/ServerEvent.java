/*
 * Wraps one integer event code; the constants hold HTTP status values 403 and 401.
 */
package base.hubble.subscriptions;

/**
 * This represents different Server event code.
 */
public class ServerEvent {

	public static final int FORBIDDEN = 403;
	public static final int UNAUTHORIZED_REQUEST=401;
	private final int eventCode;

	public ServerEvent(int eventCode) {
		this.eventCode = eventCode;
	}

	public int getEventCode() {
		return eventCode;
	}
}
