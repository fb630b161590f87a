/*
 * Callback for the success or failure of a camera command.
 */
package base.hubble.command;

public interface CameraCommandCallback {
    void onCommandSuccess(String tfsStatus);

    void onCommandFailed();
}
