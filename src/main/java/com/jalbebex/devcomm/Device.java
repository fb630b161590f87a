/*
 * Represents one device by pairing its stored profile with a communicator, and routes commands
 * through an actor. Public methods wrap a command name, value and setup text in a message and send
 * it to the actor. Its receive method turns that message into a request for the communicator, and
 * callers then wait on the returned future or attach a callback. Interrupted or failed waits are
 * printed and become null, false or an ("error", -1) pair. Devices are equal by registration id
 * and ordered by profile name, and setup talks to the communicator directly.
 */
package com.jalbebex.devcomm;

import android.util.Pair;

import base.hubble.database.DeviceProfile;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.models.IDeviceCommunicator;
import com.jalbebex.devcomm.models.IIpDevice.DeviceRequest;
import com.jalbebex.devcomm.models.IIpDevice.DeviceRequestForStatus;
import com.jalbebex.devcomm.models.IIpDevice.SetupDeviceRequest;
import com.jalbebex.devcomm.models.IIpDevice.VariadicDeviceRequest;
import com.jalbebex.devcomm.models.WifiAccessPoint;
import com.jalbebex.devcomm.models.device.CheckForDeviceInSameNetwork;
import com.jalbebex.devcomm.models.device.CheckForDeviceRemotely;
import com.jalbebex.devcomm.models.device.SendCommandForResult;
import com.jalbebex.devcomm.models.device.SendCommandForResultAsync;
import com.jalbebex.devcomm.models.device.SendCommandForStatus;
import com.jalbebex.devcomm.models.device.SendVariadicCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jetbrains.annotations.Nullable;

public class Device implements Comparable<Device> {

    /**
     * Public, and left unset by the no-argument constructor, so methods that read the profile
     * throw NullPointerException until it is assigned.
     */
    public DeviceProfile profile;
    /**
     * May be null; setIsAvailableLocally and setup check for that, but the actor's branches call
     * it without a check.
     */
    public IDeviceCommunicator communicator;

    /**
     * Static, so every Device shares one pool; only sendCommandAsync hands work to it.
     */
    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Dispatches on the message's class. Callers in this class cast what they read back from
     * actor.send(...).get() to the type the matching branch returns: a Pair, a Boolean or a
     * future.
     */
    public Actor actor = new Actor() {
        @Nullable
        @Override
        public Object receive(Object msg) {
            // A message of any other class falls through every branch and yields null, as does an
            // interrupted or failed wait inside a branch.
            try {
                if (msg instanceof SendCommandForResult) {
                    SendCommandForResult requestForResult = (SendCommandForResult) msg;
                    // Here this is the anonymous Actor, not the Device, so the request carries the
                    // actor. Calling get() waits for the communicator inside receive, so the
                    // caller gets the finished reply rather than a future.
                    return communicator
                            .send(new DeviceRequest(this,
                                    requestForResult.commandName,
                                    requestForResult.value,
                                    requestForResult.setup)).get();

                } else if (msg instanceof SendCommandForResultAsync) {
                    SendCommandForResultAsync asyncResult = (SendCommandForResultAsync) msg;
                    // Returns the communicator's future without waiting, so the actor's own result
                    // is itself a future; sendCommandAsyncNoCallback discards it.
                    return communicator
                            .send(new DeviceRequest(this,
                                    asyncResult.commandName,
                                    asyncResult.value,
                                    asyncResult.setup));
                } else if (msg instanceof SendCommandForStatus) {
                    // The message is read as a SendCommandForStatus and wrapped in a status request.
                    SendCommandForStatus requestForStatus = (SendCommandForStatus) msg;
                    // Like the async branch, this returns the unresolved future, which
                    // sendCommandGetStatus resolves with a second get().
                    return communicator
                            .send(new DeviceRequestForStatus(this,
                                    requestForStatus.commandName,
                                    requestForStatus.value,
                                    requestForStatus.setup));
                } else if (msg instanceof SendVariadicCommand) {
                    // Waits for the reply here, as the result branch does; params carries the
                    // arguments in place of a single value and setup.
                    SendVariadicCommand requestVariadic = (SendVariadicCommand) msg;
                    // The message is read as a SendVariadicCommand and wrapped in a variadic request.
                    return communicator.send(new VariadicDeviceRequest(this,
                            requestVariadic.commandName,
                            requestVariadic.params)).get();
                } else if (msg instanceof CheckForDeviceInSameNetwork) {
                    CheckForDeviceInSameNetwork cdiirm = (CheckForDeviceInSameNetwork) msg;
                    // With force set, forceLocalCheck runs before isAvailableLocally is read;
                    // otherwise the read happens without that step.
                    if (cdiirm.force)
                        communicator.forceLocalCheck();
                    return communicator.isAvailableLocally();
                } else if (msg instanceof CheckForDeviceRemotely) {
                    CheckForDeviceRemotely cdrm = (CheckForDeviceRemotely) msg;
                    // A forced remote check refreshes the communicator's remote state before it is read.
                    if (cdrm.force)
                        communicator.forceRemoteCheck();
                    // The returned value is cast to Boolean by isAvailableRemotely.
                    return communicator.isAvailableRemotely();
                }
            } catch (InterruptedException e) {
                // The error is only printed, and control reaches the final return null.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return null;
        }
    };

    public Device(DeviceProfile profile, IDeviceCommunicator communicator) {
        this.profile = profile;
        this.communicator = communicator;
    }

    /**
     * Sends the check and drops the future, so the caller neither waits nor learns the result;
     * with force true the communicator rechecks first.
     */
    public void checkIfAvailableLocally(Boolean force) {
        actor.send(new CheckForDeviceInSameNetwork(force));
    }

    public void checkIfAvailableRemotely(Boolean force) {
        actor.send(new CheckForDeviceRemotely(force));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Device) {
            // Two devices are equal when their profiles' registration ids match; a null id on this
            // device throws NullPointerException.
            return profile.getRegistrationId().equals(((Device) obj).profile.registrationId);
        }

        // For any non-Device argument, including null, Object.equals compares identity and so
        // returns false.
        return super.equals(obj);
    }

    public IDeviceCommunicator getCommunicator() {
        return communicator;
    }

    public String getImageUrl() {
        // Asks for a snapshot with no value or setup and expects the reply's second element to be
        // the URL string; a null reply gives null.
        Pair<String, Object> status = sendCommandGetValue("get_image_snapshot", null, null);
        if (status != null) {
            return (String) status.second;
        } else {
            return null;
        }
    }

    /**
     * Template with %s left for a file name, as in String.format(getLocalFilePrefixURL(), name),
     * addressed to the device's local IP on port 8080.
     */
    public String getLocalFilePrefixURL() {
        return "http://" + profile.getDeviceLocation().getLocalIp() + ":8080/sdcard/%s";
    }

    /**
     * Same path layout as getLocalFilePrefixURL, but aimed at the phone's own loopback address on
     * the caller's port.
     */
    public String getNeoLocalFilePrefixURL(String port) {
        return "http://127.0.0.1:" + port + "/sdcard/%s";
    }

    /**
     * Loopback form of getSDCardVideoFileStatus; %s is left for the file value.
     */
    public String getNeoSDCardVideoFileStatus(String port) {
        return "http://127.0.0.1:" + port + "/?action=command&command=sd_localfileplay&value=%s";
    }

    public DeviceProfile getProfile() {
        return profile;
    }

    public String getSDCardVideoFile(String filename) {
        // An empty name yields an empty string instead of a URL; a null name throws
        // NullPointerException.
        if (filename.isEmpty())
            return "";
        return "http://" + profile.getDeviceLocation().getLocalIp() + ":8080/sdcard/" + filename;
    }

    public String getSDCardVideoFileStatus() {
        // Unlike the sdcard URLs, no port is written here, so the HTTP default of 80 applies; %s
        // is left for the file value.
        return "http://" + profile.getDeviceLocation().getLocalIp() +
                "/?action=command&command=sd_localfileplay&value=%s";
    }

    public boolean isAvailableLocally() {
        // Blocks until the actor answers a non-forced local check; an interrupted or failed wait
        // returns false.
        try {
            return (Boolean) actor.send(new CheckForDeviceInSameNetwork(false)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isAvailableRemotely() {
        // Blocks on a non-forced remote check, and returns false if the wait is interrupted or
        // fails.
        try {
            return (Boolean) actor.send(new CheckForDeviceRemotely(false)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns at once. The callback gets the finished reply, because the actor's result branch
     * waits for the communicator before completing.
     */
    public void sendCommandAsync(final String commandName, final String value, final String setup, FutureCallback<Object> futureResultCallback) {
        // Callbacks run on a shared pool whose idle threads end on their own.
        Futures.addCallback(actor.send(new SendCommandForResult(commandName, value, setup)), futureResultCallback,
                CALLBACK_EXECUTOR);
    }

    public void sendCommandAsyncNoCallback(final String commandName, final String value, final String setup) {
        // Fire and forget: both the actor's future and the communicator's inner future are
        // dropped.
        actor.send(new SendCommandForResultAsync(commandName, value, setup));
    }

    public Integer sendCommandGetStatus(final String commandName, final String value, final String setup) {
        try {
            // The actor hands back the communicator's own future, which holds the status
            ListenableFuture futureResult = (ListenableFuture) actor.send(new SendCommandForStatus(commandName, value, setup)).get();
            // The second get() waits for the device's reply; a non-Integer status throws
            // ClassCastException, which is not caught here.
            return (Integer) futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean sendCommandGetSuccess(final String commandName, final String value, final String setup) {
        // Success means the reply's second element is an Integer other than -1. For example,
        // ("ok", 0) gives true, while the ("error", -1) default or a String value gives false.
        Pair<String, Object> status = sendCommandGetValue(commandName, value, setup);
        if (status != null) {
            if (status.second instanceof Integer && (Integer) status.second != -1) {
                return true;
            }
        }
        return false;
    }

    public Pair<String, Object> sendCommandGetValue(final String commandName, final String value, final String setup) {
        Future result = actor.send(new SendCommandForResult(commandName, value, setup));
        // Default returned when the wait is interrupted or fails, so callers see -1 as the error
        // code.
        Pair<String, Object> resultValue = new Pair<String, Object>("error", -1);
        try {
            // If the actor's receive swallowed an exception it yields null, and that null is
            // returned, which is why callers check for it.
            resultValue = (Pair<String, Object>) result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return resultValue;
    }

    public void setIsAvailableLocally(boolean isAvailableLocally) {
        // With no communicator this does nothing.
        if (communicator != null)
            communicator.setIsAvailableLocally(isAvailableLocally);
    }

    /**
     * Sends the setup request straight to the communicator, bypassing the actor, and blocks for
     * the reply. It returns null when there is no communicator or the wait fails.
     */
    public Pair<String, Object> setup(WifiAccessPoint wifiAccessPoint) {
        SetupDeviceRequest sdr = new SetupDeviceRequest(actor, new WifiAccessPoint());
        Pair<String, Object> response;
        if (communicator != null) {
            try {
                // The request uses the access point passed in.
                Future futureResponse = communicator.send(new SetupDeviceRequest(actor, wifiAccessPoint));
                response = (Pair<String, Object>) futureResponse.get();
                return response;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public int compareTo(Device another) {
        // Orders by the profile's name field, so a null name on this device throws
        // NullPointerException; the comparison is case-sensitive.
        return this.profile.name.compareTo(another.profile.name);
    }

    /**
     * Leaves profile and communicator null; both must be assigned before most methods can be used.
     */
    public Device() {
    }

}
