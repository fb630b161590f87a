/*
 * Talks to one AlveZa device, either directly over the local network or through the server, to
 * fulfil the IDeviceCommunicator contract. receive is the entry point: it joins the device's
 * hotspot for a ConnectToWifiRequest, sends an encoded Wi-Fi setup string for a
 * SetupDeviceRequest, and otherwise looks up the named command in the profile's command list and
 * hands it to DeviceDirectApi. Whether a command travels locally is decided by isAvailableLocally.
 * It probes the device once and caches the answer in mIsLocal until forceLocalCheck clears it or
 * setIsAvailableLocally overrides it. Remote availability is cached the same way in mIsRemote.
 */
package com.jalbebex.devcomm.impl.alveza;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import base.hubble.database.DeviceProfile;

import com.google.common.util.concurrent.SettableFuture;
import com.jalbebex.devcomm.DeviceCommand;
import com.jalbebex.devcomm.DeviceCommandFactory;
import com.jalbebex.devcomm.models.ConnectToWifiRequest;
import com.jalbebex.devcomm.models.Constants;
import com.jalbebex.devcomm.models.IDeviceCommunicator;
import com.jalbebex.devcomm.models.IIpDevice.DeviceRequest;
import com.jalbebex.devcomm.models.IIpDevice.DeviceRequestForStatus;
import com.jalbebex.devcomm.models.IIpDevice.SetupDeviceRequest;
import com.jalbebex.devcomm.models.WifiAccessPoint;
import com.jalbebex.devcomm.models.WifiDeviceProfile;
import com.jalbebex.framework.common.util.ConfigureDeviceUtils;
import com.jalbebex.framework.device.Configuration;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

public class DeviceCommunicatorImpl_AlveZa extends IDeviceCommunicator {
    public DeviceDirectApi api;
    public String apiKey;
    public DeviceProfile deviceProfile;
    /**
     * Tri-state caches: null means not yet determined, so the next isAvailable call computes and
     * stores a value.
     */
    private Boolean mIsLocal = null;
    private Boolean mIsRemote = null;
    private boolean forceRemoteCheck = false;
    private AtomicBoolean checkingLocalAvailability = new AtomicBoolean();
    private SettableFuture<Boolean> localAvailabilityFuture = promise();

    /**
     * Leaves api, apiKey and deviceProfile null, so receive and the availability checks need the
     * public fields set before use.
     */
    public DeviceCommunicatorImpl_AlveZa() {
    }

    /**
     * The DeviceDirectApi is built from the same profile and key, and its local endpoint is taken
     * from the profile's local IP as it is at this moment.
     */
    public DeviceCommunicatorImpl_AlveZa(DeviceProfile deviceProfile, String apiKey) {
        this.deviceProfile = deviceProfile;
        this.apiKey = apiKey;
        this.api = new DeviceDirectApi(deviceProfile, apiKey);
    }

    /**
     * Joins the device's open hotspot, named by the profile's host SSID, and returns the hotspot
     * gateway as a dotted IPv4 string. The fixed fallback address is returned when no saved
     * network matches, the join does not finish in time, or any step throws. The calling thread
     * can block for about 15 s.
     */
    private String connectToWifi(ConnectToWifiRequest connectToWifiRequest) {
        WifiManager wifiManager = (WifiManager) connectToWifiRequest.context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // Android stores plain SSIDs wrapped in double quotes, so the same quoted form is used
        // here and when matching saved and current networks.
        wifiConfig.SSID = "\"" + this.deviceProfile.getHostSSID() + "\"";
        // KeyMgmt.NONE makes this an open network entry with no password.
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiManager.addNetwork(wifiConfig);
        WifiConfiguration matchingConfig = null;
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        // The return value of addNetwork is not used; the entry is found again by SSID, and when
        // several saved networks share it, the last one in the list wins.
        for (WifiConfiguration i : wifiConfigurations) {
            if (wifiConfig.SSID.equals(i.SSID)) {
                matchingConfig = i;
            }
        }

        if (matchingConfig != null) {
            try {
                // The phone disconnects first, and enableNetwork with true disables the other
                // saved networks, so the phone attaches to the hotspot rather than rejoining the
                // previous network.
                wifiManager.disconnect();
                wifiManager.enableNetwork(matchingConfig.networkId, true);
                wifiManager.reconnect();

                // Until the phone has joined the hotspot and holds an address there, DhcpInfo
                // still describes the previous network, so the gateway is read only after that.
                // A join that takes longer than 15 s gives the default address below.
                WifiInfo info = wifiManager.getConnectionInfo();
                for (int i = 0; info == null || !wifiConfig.SSID.equals(info.getSSID()) || info.getIpAddress() == 0; i++) {
                    // 30 polls of 500 ms each give the 15 s limit.
                    if (i == 30) {
                        return "192.168.193.1";
                    }
                    Thread.sleep(500);
                    info = wifiManager.getConnectionInfo();
                }
                DhcpInfo d = wifiManager.getDhcpInfo();
                // DhcpInfo stores the gateway with its first octet in the lowest byte, so the
                // bytes are read from low to high; for example 0x0101A8C0 becomes 192.168.1.1.
                return String.format("%d.%d.%d.%d",
                        (d.gateway & 0xff), (d.gateway >> 8 & 0xff),
                        (d.gateway >> 16 & 0xff),
                        (d.gateway >> 24 & 0xff));
            } catch (Exception e){
                return "192.168.193.1";
            }
        }

        return "192.168.193.1";
    }

    /**
     * True when the command exists and either lists no accepted values or lists this one.
     * Otherwise, a request carrying a setup string is accepted only when it has no value. For
     * example, with acceptedValues [on, off] and a non-null setup, the value dim gives false and a
     * null value gives true.
     */
    private boolean isAcceptableValue(DeviceCommand command, String value, String setupString) {
        if (command != null && (command.acceptedValues == null || command.acceptedValues.contains(value))) {
            return true;
        }

        if (setupString != null) {
            return value == null;
        }
        else {
            return false;
        }
    }

    /**
     * Probes reachability by sending the first command of the profile's list, with no value, only
     * when it passes the getter check against get_mac_address. Any reply whose second element is
     * not -1 means reachable; an exception, a failed check or a -1 reply means unreachable.
     * isLocal picks the direct route or the server route.
     */
    private boolean isDeviceAvailable(boolean isLocal) {
        List<DeviceCommand> allCommands = new DeviceCommandFactory().getCommands(deviceProfile);
        DeviceCommand personalityCommand = allCommands.get(0);
        if (isValidGetter(personalityCommand) && personalityCommand.command == "get_mac_address") {
            try {
                Pair p = api.sendCommand(personalityCommand.command, null, null, isLocal);
                // The cast expects an Integer; a String reply throws here, and the catch reports
                // it as unavailable.
                if ((Integer)p.second != -1)
                    return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    private boolean isDeviceAvailableLocally() {
        return isDeviceAvailable(true);
    }

    /**
     * Uses the availability flag already held in the profile rather than contacting the device.
     */
    private boolean isDeviceAvailableRemotely() {
        return deviceProfile.isAvailable();
    }

    private boolean isValidGetter(DeviceCommand command) {
        return command != null && command.commandType == Constants.CommandType.getter;
    }

    public boolean isValidInstruction(DeviceCommand command) {
        return command != null && command.commandType == Constants.CommandType.instruction;
    }

    /**
     * Both overloads require a setter, at least one of value or setup, and a value that
     * isAcceptableValue allows; the value must be a String or null, since the cast throws
     * otherwise.
     */
    private boolean isValidSetter(DeviceCommand command, DeviceRequest m) {
        return command != null
                && command.commandType == Constants.CommandType.setter
                && (m.value != null || m.setup != null)
                && isAcceptableValue(command, (String) m.value, m.setup);
    }

    private boolean isValidSetter(DeviceCommand command, DeviceRequestForStatus m) {
        return command != null
                && command.commandType == Constants.CommandType.setter
                && (m.value != null || m.setup != null)
                && isAcceptableValue(command, (String) m.value, m.setup);
    }

    /**
     * Maps the access point's authentication mode to a Configuration security type, treating every
     * mode other than WEP and OPEN as WPA. Returns the encoded form built from the SSID, key and
     * security type.
     */
    public String buildWifiSetupString(WifiDeviceProfile profile) {
        WifiAccessPoint accessPoint = profile.accessPoint;
        Constants.AuthenticationMode auth = accessPoint.auth;

        // The same URL-encoded setup string as the other set-up paths send.
        Configuration configuration = new Configuration();
        configuration.setSsid(accessPoint.ssid);
        configuration.setPassWord(accessPoint.key);
        configuration.setSecurityType(auth == Constants.AuthenticationMode.WEP ? Configuration.SecurityType.WEP
                : auth == Constants.AuthenticationMode.OPEN ? Configuration.SecurityType.OPEN : Configuration.SecurityType.WPA);
        return ConfigureDeviceUtils.configureUrl(configuration);
    }

    @Override
    public void forceLocalCheck() {
        // Clearing the cache makes the next isAvailableLocally call probe the device again.
        this.mIsLocal = null;
    }

    @Override
    public void forceRemoteCheck() {
        this.mIsRemote = true;
    }

    @Override
    public boolean isAvailableLocally() {
        // The device is probed at most once per cache lifetime, and every later receive call
        // reuses the stored answer to choose its route.
        if (this.mIsLocal == null) {
            this.mIsLocal = isDeviceAvailableLocally();
        }

        return this.mIsLocal;
    }

    @Override
    public boolean isAvailableRemotely() {
        // The flag is consumed on first use, so the server round trip with the probe command
        // happens once and its answer then stays cached.
        if (this.forceRemoteCheck) {
            this.forceRemoteCheck = false;
            this.mIsRemote = isDeviceAvailable(false);
        }

        // When no answer is stored, the profile's own availability flag is used.
        if (this.mIsRemote == null) {
            this.mIsRemote = isDeviceAvailableRemotely();
        }

        return this.mIsRemote;
    }

    @Nullable
    @Override
    public Object receive(Object eventData) {
        // The hotspot gateway becomes the profile's local IP, and the profile is returned; the
        // api's local service keeps the endpoint it was built with.
        if (eventData instanceof ConnectToWifiRequest) {
            String hostIp = connectToWifi((ConnectToWifiRequest)eventData);
            deviceProfile.getDeviceLocation().localIP = hostIp;
            return deviceProfile;
        }

        if (eventData instanceof SetupDeviceRequest) {

            // Only the request's access point varies; buildWifiSetupString reads nothing else from
            // this WifiDeviceProfile.
            final String wifiProfileAsEncodedString = this.buildWifiSetupString(new WifiDeviceProfile(Constants.DeviceFamily.ALVEZA, (((SetupDeviceRequest)eventData).wifiAccessPoint), true, "80", "0.0.0.0", "00000000000000000000000"));

            try {
                // The encoded string goes as the setup parameter of a set_master_key request with
                // no value, and this thread waits for the result of send. If that result is
                // interrupted or fails, the error is printed and the method returns null.
                return send(new DeviceRequest(((SetupDeviceRequest)eventData).from, "set_master_key", null, wifiProfileAsEncodedString)).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return null;
        }
        else if (eventData instanceof DeviceRequest) {
            DeviceRequest m = (DeviceRequest)eventData;
            List<DeviceCommand> allCommands = new DeviceCommandFactory().getCommands(deviceProfile);
            DeviceCommand command = null;
            // Linear search by name: when several commands share a name, the last one wins; with
            // no match, command stays null and every check below fails.
            for (DeviceCommand command_ : allCommands) {
                if (m.commandName.equals(command_.name)) {
                    command = command_;
                }
            }

            // Getters and instructions are sent without a value or setup. The route is local when
            // the cached local probe succeeded and goes through the server otherwise.
            if (isValidGetter(command)) {
                return  api.sendCommand(command.command, null, null, isAvailableLocally());
            }
            else if (isValidInstruction(command)) {
                return  api.sendCommand(command.command, null, null, isAvailableLocally());
            }
            else if (isValidSetter(command, m)) {
                // This repeats the value check that isValidSetter has just passed.
                if (isAcceptableValue(command, (String) m.value, m.setup)) {
                    return  api.sendCommand(command.command, (String) m.value, m.setup, isAvailableLocally());
                }
                else {
                    try {
                        throw new Exception("Values must be within acceptable range. Given: (${m.commandName} = ${m.value})");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            else {
                // Unknown names, and commands that fail every check, are printed and answered with
                // null rather than thrown to the caller.
                try {
                    throw new Exception("database.Device does not support this command: (${m.commandName})");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        else if (eventData instanceof DeviceRequestForStatus) {
            // DeviceRequestForStatus is dispatched like DeviceRequest, but answered with the status.
            DeviceRequestForStatus m = (DeviceRequestForStatus)eventData;
            List<DeviceCommand> allCommands = new DeviceCommandFactory().getCommands(deviceProfile);
            DeviceCommand command = null;
            for (DeviceCommand command_ : allCommands) {
                if (m.commandName.equals(command_.name)) {
                    command = command_;
                }
            }

            // The routing is the same as for DeviceRequest, but the result is the int from
            // sendCommandGetStatus, with -1 meaning no response.
            if (isValidGetter(command)) {
                return  api.sendCommandGetStatus(command.command, null, null, isAvailableLocally());
            }
            else if (isValidInstruction(command)) {
                return  api.sendCommandGetStatus(command.command, null, null, isAvailableLocally());
            }
            else if (isValidSetter(command, m)) {
                if (isAcceptableValue(command, (String) m.value, m.setup)) {
                    return  api.sendCommandGetStatus(command.command, (String) m.value, m.setup, isAvailableLocally());
                }
                else {
                    try {
                        throw new Exception("Values must be within acceptable range. Given: (${m.commandName} = ${m.value})");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            else {
                try {
                    throw new Exception("database.Device does not support this command: (${m.commandName})");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        // Any other event type is ignored and gets a null result.
        return null;
    }

    @Override
    public void setIsAvailableLocally(boolean localResponding) {
        // Records a reachability result obtained elsewhere, which the next command uses without
        // probing.
        mIsLocal = localResponding;
    }
}
