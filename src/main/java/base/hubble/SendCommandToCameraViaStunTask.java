/*
 * Runs a device command off the main thread through Device.sendCommand, then passes the device's
 * reply body, or an empty string, to an optional handler on the main thread. The four execute
 * arguments must be given in this order: command, device id, value, server URL.
 */
package base.hubble;

import android.os.AsyncTask;

import base.hubble.meapi.Device;
import base.hubble.meapi.device.SendCommandResponse;

import java.io.IOException;

public class SendCommandToCameraViaStunTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "SendCommandToCameraViaStunTask";

    private IAsyncTaskCommonHandler handler = null;

    public SendCommandToCameraViaStunTask(IAsyncTaskCommonHandler handler){
        this.handler = handler;
    }

    @Override
    public String doInBackground(String... params) {
        // Starts empty, so a wrong argument count, an IOException, a non-200 status or missing
        // nested data all yield "" rather than null.
        String camera_response = "";
        SendCommandResponse response = null;
        if(params.length == 4) {
            String command = params[0];
            String device_id = params[1];
            String value = params[2];
            String server_url = params[3];
            try {
                // Value and server URL are joined with no separator before being sent as one
                // argument.
                response = Device.sendCommand(command, device_id, value + server_url);
                if(response != null && response.getStatus() == 200) {
                    if(response.getSendCommandResponseData() != null && response.getSendCommandResponseData().getDevice_response() != null) {
                        camera_response = response.getSendCommandResponseData().getDevice_response().getBody();
                    }
                }
            } catch (IOException e) {
                // on failure the empty response is returned
            }
        }
        return camera_response;
    }

    @Override
    public void onPostExecute(String result) {
        if(handler != null) {
            handler.onPostExecute(result);
        }
        super.onPostExecute(result);
    }
}
