/*
 * Sends named commands to a device and turns its plain-text replies into a key/value pair. Each
 * instance holds two Retrofit services: localService, an HTTP client aimed at the device on the
 * local network (or at a loopback port for the port constructors), and remoteService, the shared
 * server API, which is called with the profile's registration id and the API key. sendCommand does
 * the core work. The boolean and int helpers reduce its pair, treating an Integer other than -1 as
 * success, while sendCommandGetStatus reports the transport status instead of the parsed body.
 */
package com.jalbebex.devcomm.impl.alveza;

import android.util.Pair;

import base.hubble.Api;
import base.hubble.HubbleLog;
import base.hubble.IHubbleRestApi;
import base.hubble.Models;
import base.hubble.ServerDeviceCommand;
import base.hubble.database.DeviceLocation;
import base.hubble.database.DeviceProfile;

import com.jalbebex.devcomm.impl.hubble.P2pCommunicationManager;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class DeviceDirectApi {
    private static final String TAG = DeviceDirectApi.class.getSimpleName();
    public DeviceProfile profile;
    public String apiKey;
    /**
     * Fixed at construction, so using a different device address needs a new instance.
     */
    private IHubbleRestApi localService;
    public IHubbleRestApi remoteService;

    private IHubbleRestApi createLocalService() {
        String device_ip = "0.0.0.0";

        DeviceLocation dl = profile.getDeviceLocation();
        if (dl != null)
            device_ip = dl.getLocalIp();

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new HubbleLog("Retrofit")).setEndpoint("http://" + device_ip + ":80")
                .setClient(new OkClient(new OkHttpClient() {{
                    setReadTimeout(5000, TimeUnit.MILLISECONDS);
                    setConnectTimeout(5000, TimeUnit.MILLISECONDS);
                }}))
                .build().create(IHubbleRestApi.class);
    }

    /**
     * A loopback client on the given port; timeout is in milliseconds and applies to both connect
     * and read, and logging is off.
     */
    private IHubbleRestApi createNEOService(int port, int timeout) {
        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new HubbleLog("Retrofit")).setEndpoint("http://127.0.0.1:" + port)
                .setClient(new OkClient(new OkHttpClient() {{
                    setReadTimeout(timeout, TimeUnit.MILLISECONDS);
                    setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
                }}))
                .build().create(IHubbleRestApi.class);
    }

    /**
     * NA, any reply containing error_in_control_command, and the exact -6 JSON reply all map to
     * (error, -1). Otherwise the text after the last ': ' becomes an Integer when it parses and a
     * String when it does not; for example, get_volume: 7 gives (get_volume, 7) and mode: auto
     * gives (mode, auto). A reply of -1 gives the key with a null value. A reply without ': ' uses
     * the whole text as both key and value.
     */
    private Pair<String, Object> parseResponseBody(String responseBody) {
        if ("NA".equals(responseBody))
            return new Pair<>("error", -1);

        if (responseBody.contains("error_in_control_command")) {
            return new Pair<>("error", -1);
        }
        else if ("{\"value\": \"-6\"}".equals(responseBody)) {
            return new Pair<>("error", -1);
        }
        else {
            String[] split = responseBody.split(": ");
            int value = -1;
            String stringValue = null;
            try {
                value = Integer.parseInt(split[split.length-1]);
            } catch (NumberFormatException e) {
                stringValue = split[split.length-1];
            }
            if (value == -1) {
                return new Pair<>(split[0], stringValue);
            } else {
                return new Pair<>(split[0], value);
            }
        }
    }

    /**
     * Reads the whole body and reports whether it parsed to an Integer other than -1; a String
     * value fails the cast and, like any read error, gives false.
     */
    private boolean processResponse(Response response) {
        try {
            InputStreamReader is = new InputStreamReader((InputStream) response.getBody());
            BufferedReader reader = new BufferedReader(is);
            String line;
            String response_string = "";

            while ((line = reader.readLine()) != null) {
                response_string += line;
            }

            // read to make sure it isn't an error either, then return true if we have Integer value returned
            Pair<String, Object> parsedResponse = parseResponseBody(response_string);
            if ((Integer)parsedResponse.second != -1) {
                return true;
            }
            else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On the local route, the device's command action is called, and the lines of the body are
     * joined without separators and parsed. On the remote route, the server relays the command,
     * and only a device response code of 200 has its body parsed. Every failure, including a
     * missing response, returns (error, -1).
     */
    public Pair<String, Object> sendCommand(String command, String value, String setup, boolean isLocal) {
        if (isLocal) {
            Response response = null;
            try {
                response = localService.sendCommand("command",
                        command, value, setup);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(response == null)
                return new Pair<>("error", -1);

            try {
                InputStreamReader is = new InputStreamReader(response.getBody().in());
                BufferedReader reader = new BufferedReader(is);
                String line = null;
                String response_string = "";
                while ((line = reader.readLine()) != null) {
                    response_string += line;
                }

                Pair<String,Object> resp = parseResponseBody(response_string);
                return resp;
            } catch (IOException e) {
                return new Pair<>("error", -1);
            }
        } else {
            try {
                Models.ApiResponse<Models.CommandResponse<Models.DeviceCommandResponse>> resp = remoteService.sendCommand(profile.getRegistrationId(), apiKey, new ServerDeviceCommand(command, value, setup));

                if(resp == null)
                    return new Pair<>("error", -1);

                if (resp.getData().getDeviceResponse().getDeviceResponseCode() == 200) {

                    Models.ApiResponse<Models.CommandResponse<Models.DeviceCommandResponse>> resp2 = resp;
                    Models.DeviceCommandResponse resp3 = resp2.getData().getDeviceResponse();
                    return parseResponseBody(resp3.getBody());
                } else {
                    return new Pair<>("error", -1);
                }
            } catch (Exception e) {
                return new Pair<>("error", -1);
            }
        }
    }


    /**
     * Unlike sendCommand, this ignores the reply body. Locally it returns the HTTP status, or -1
     * when the call fails. Through the server it returns the server's status string parsed as an
     * int; through P2P it returns 200 for any non-null result and -1 for null.
     */
    public int sendCommandGetStatus(String command, String value, String setup, boolean isLocal) {
        if (isLocal) {
            Response response = null;

            try {
                response = localService.sendCommand("command",
                        command, value, setup);
            } catch (Exception e) {
            }

            if(response == null)
                return -1;

            return response.getStatus();
        } else {
            // When P2P is not available the request goes through the server; only when it is does
            // it go through P2P.
            if (!P2pCommunicationManager.getInstance().isP2pCommunicationAvailable()) {
                Models.ApiResponse<Models.CommandResponse<Models.DeviceCommandResponse>> resp = remoteService.sendCommand(profile.getRegistrationId(), apiKey, new ServerDeviceCommand(command, value, setup));

                if(resp == null)
                    return -1;

                return Integer.parseInt(resp.getStatus());
            } else {
                if (P2pCommunicationManager.getInstance().sendCommand(new ServerDeviceCommand(command, value, setup)) == null)
                    return -1;
                else
                    return 200;
            }
        }
    }


    /**
     * Leaves every field null.
     */
    public DeviceDirectApi() {
    }

    public DeviceDirectApi(DeviceProfile deviceProfile, String apiKey) {
        this.profile = deviceProfile;
        this.apiKey = apiKey;
        this.localService = createLocalService();
        this.remoteService = Api.getInstance().getService();
    }

    /**
     * The port constructors set no profile or API key; this one uses a 1 s timeout.
     */
    public DeviceDirectApi(int port) {
        this.localService = createNEOService(port, 1000);
        this.remoteService = Api.getInstance().getService();
    }

    public DeviceDirectApi(int port, int timeout) {
        this.localService = createNEOService(port, timeout);
        this.remoteService = Api.getInstance().getService();
    }

    /**
     * True only for an Integer reply other than -1; String replies and errors give false.
     */
    public boolean sendCommandMqtt(String command, String value, String setup, boolean isLocal) {
        Pair<String, Object> status = sendCommand(command, null, setup, isLocal);

        if (status != null && status.second instanceof Integer) {
            if ((Integer) status.second != -1)
                return true;
        }

        return false;
    }

    public boolean sendNEOCommand(String command, String value, boolean isLocal) {

        Pair<String, Object> status = sendCommand(command, value, null, isLocal);

        if (status != null && status.second instanceof Integer) {
            if ((Integer) status.second != -1)
                return true;
        }

        return false;
    }

    /**
     * -1 covers an error, a String reply and a device that answered -1 alike.
     */
    public int sendNEOCommandGetValue(String command, String value, boolean isLocal) {
        Pair<String, Object> status = sendCommand(command, value, null, isLocal);

        if (status != null && status.second instanceof Integer)
            return (Integer)status.second;

        return -1;
    }

    public boolean sendCommand(String command, boolean isLocal) {
        Pair<String, Object> status = sendCommand(command, null, null, isLocal);

        if (status != null && status.second instanceof Integer) {
            if ((Integer) status.second != -1)
                return true;
        }

        return false;
    }

    /**
     * Uses only the local troubleshooting endpoint and returns the raw body with its line breaks
     * removed, or null on any failure.
     */
    public String sendTroubleshootingCommand(String command, String value) {
        Response response = null;
        try {
            response = localService.sendTroubleshootingCommand(command, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(response == null)
            return null;

        try {
            InputStreamReader is = new InputStreamReader(response.getBody().in());
            BufferedReader reader = new BufferedReader(is);
            StringBuilder sb = new StringBuilder("");
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            is.close();
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
