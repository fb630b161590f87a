package stubs.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.cloud.CloudStub;

/**
 * Stand-in for a camera waiting to be set up (not the real device): on loopback it answers the
 * LAN scan's UDP query on port 10000 ("Mot-Cam QUERY ...", the reply carrying its HTTP port and
 * MAC) and takes the set-up commands over HTTP ("/?action=command&command=NAME[&...]"):
 * get_mac_address, get_udid, get_rt_list (the Wi-Fi networks it sees), set_server_auth,
 * setup_wireless_save, get_wifi_connection_state, set_city_timezone, set_date_time and
 * restart_system. When it restarts with home Wi-Fi and an access token set, it checks in with
 * the cloud stand-in it was linked to: its registered record goes online with its LAN address.
 */
public class SetupCameraStub {
    public static final int SCAN_PORT = 10000;

    public final String mac;
    public final String registrationId;
    public final String model;
    /** Wi-Fi networks it sees: SSID -> security ("WPA2", "WEP", "OPEN"). */
    public final Map<String, String> networks = new LinkedHashMap<>();
    /** What it was given: "access_token", "timezone", "setup" (the raw Wi-Fi setup string), ... */
    public final Map<String, String> state = new LinkedHashMap<>();
    /** Every HTTP command received, oldest first. */
    public final List<String> log = new ArrayList<>();
    private HttpServer http;
    private DatagramSocket udp;
    private Thread udpThread;
    private CloudStub cloud;

    /**
     * @param mac the camera's MAC, "00:11:22:AA:BB:CC"
     * @param model the 4-digit model, e.g. "0066"
     */
    public SetupCameraStub(String mac, String model) {
        this.mac = mac.toUpperCase(Locale.US);
        this.model = model;
        this.registrationId = "01" + model + this.mac.replace(":", "") + "K7Q2ZD";
    }

    /** Cloud stand-in it checks in with after set-up. */
    public SetupCameraStub linkCloud(CloudStub cloud) {
        this.cloud = cloud;
        return this;
    }

    /** Starts the HTTP command server; the UDP scan responder only with startScanResponder. */
    public SetupCameraStub start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public SetupCameraStub startScanResponder() throws SocketException {
        udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", SCAN_PORT));
        udpThread = new Thread(this::answerScans, "camera-scan-responder");
        udpThread.setDaemon(true);
        udpThread.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", as a LAN address of the camera. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (udp != null) {
            udp.close();
        }
    }

    public synchronized List<String> commands() {
        return new ArrayList<>(log);
    }

    private void answerScans() {
        byte[] buffer = new byte[128];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!request.startsWith("Mot-Cam QUERY")) {
                    continue;
                }
                // "Mot-Cam QUERY   *               " + own IP padded to 15 + optional MAC asked for
                String asked = request.length() >= 49 ? request.substring(request.length() - 17) : null;
                if (asked != null && asked.contains(":") && !asked.equalsIgnoreCase(mac)) {
                    continue;
                }
                String reply = String.format(Locale.US, "Mot-Cam  %-6s %-8d%s", model, port(), mac);
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(bytes, bytes.length, packet.getAddress(), packet.getPort()));
            } catch (IOException e) {
                // closed, or one bad packet
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        int status = 200;
        if (query == null || !query.startsWith("action=command&command=")) {
            status = 404;
            body = "no such action";
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            String[] parts = query.substring("action=command&command=".length()).split("&");
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) {
                    params.put(parts[i].substring(0, eq), URLDecoder.decode(parts[i].substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            synchronized (this) {
                log.add(parts[0]);
            }
            body = answer(parts[0], params);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String command, Map<String, String> params) {
        switch (command) {
            case "get_mac_address":
                return command + ": " + mac.replace(":", "");
            case "get_udid":
                return command + ": " + registrationId;
            case "get_rt_list": {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wl>");
                for (Map.Entry<String, String> e : networks.entrySet()) {
                    xml.append("<w><s>").append(e.getKey()).append("</s><a>").append(e.getValue()).append("</a></w>");
                }
                return xml.append("</wl>").toString();
            }
            case "set_server_auth":
                if (params.get("value") == null || params.get("value").isEmpty() || "null".equals(params.get("value"))) {
                    return command + ": -1";
                }
                state.put("access_token", params.get("value"));
                state.put("timezone", params.get("timezone"));
                return command + ": 0";
            case "setup_wireless_save":
                if (params.get("setup") == null || params.get("setup").isEmpty()) {
                    return command + ": -1";
                }
                state.put("setup", params.get("setup"));
                return command + ": 0";
            case "get_wifi_connection_state":
                return command + ": " + (state.containsKey("setup") ? "CONNECTED" : "SCANNING");
            case "set_city_timezone":
            case "set_date_time":
                state.put(command, params.get("value"));
                return command + ": 0";
            case "restart_system":
                checkIn();
                return command + ": 0";
            default:
                return command + ": -1";
        }
    }

    /**
     * After restarting onto the home Wi-Fi with an access token, the camera reports in: it keeps
     * asking (for up to 20 s) until the app has registered it, then its record goes online.
     */
    private void checkIn() {
        if (cloud == null || !state.containsKey("setup") || !state.containsKey("access_token")) {
            return;
        }
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                @SuppressWarnings("unchecked")
                Map<String, Object> device = (Map<String, Object>) cloud.table("devices").get(registrationId);
                if (device != null) {
                    Map<String, Object> location = new LinkedHashMap<>();
                    location.put("local_ip", InetAddress.getLoopbackAddress().getHostAddress());
                    device.put("device_location", location);
                    device.put("is_available", true);
                    device.put("status", "online");
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "camera-check-in");
        t.setDaemon(true);
        t.start();
    }
}
