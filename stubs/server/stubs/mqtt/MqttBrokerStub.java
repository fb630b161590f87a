/*
 * A loopback MQTT broker for tests: each connection gets its own thread, which parses packets and
 * records every PUBLISH in published before passing it on to the clients whose filters match.
 */
package stubs.mqtt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the MQTT broker (not the real service): a small MQTT 3.1/3.1.1 broker on loopback.
 * It accepts any client, keeps every message published to it, and passes each one on, at QoS 0, to
 * the clients subscribed to a matching topic filter ("+" and "#" wildcards). QoS 1 publishes are
 * acknowledged; QoS 2 is answered with PUBREC/PUBCOMP.
 */
public class MqttBrokerStub {

    /** A message the broker received. */
    public static class Message {
        public final String clientId;
        public final String topic;
        public final String payload;

        Message(String clientId, String topic, String payload) {
            this.clientId = clientId;
            this.topic = topic;
            this.payload = payload;
        }
    }

    public final List<Message> published = new CopyOnWriteArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public MqttBrokerStub start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client client = new Client(server.accept());
                    clients.add(client);
                    Thread t = new Thread(client::run, "mqtt-broker-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "mqtt-broker");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    /** "127.0.0.1:port", the host the cloud hands out as the MQTT server. */
    public String hostAndPort() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // already closed
        }
        for (Client client : clients) {
            client.close();
        }
    }

    /** Whether any client has subscribed to exactly this filter. */
    public boolean hasSubscription(String filter) {
        for (Client client : clients) {
            if (client.filters.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    /** Publishes to subscribers as another client would (e.g. a device answering the app). */
    public void publish(String topic, String payload) {
        published.add(new Message(null, topic, payload));
        deliver(topic, payload.getBytes(StandardCharsets.UTF_8));
    }

    private void deliver(String topic, byte[] payload) {
        for (Client client : clients) {
            for (String filter : client.filters) {
                if (matches(filter, topic)) {
                    client.sendPublish(topic, payload);
                    break;
                }
            }
        }
    }

    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            // A "#" ends the match at any level, and wildcards also match topics that start with
            // "$"; a standard broker rejects a filter with "#" anywhere but last and keeps "$"
            // topics out of wildcard matches.
            if (f[i].equals("#")) {
                return true;
            }
            if (i >= t.length || !(f[i].equals("+") || f[i].equals(t[i]))) {
                return false;
            }
        }
        return f.length == t.length;
    }

    private class Client {
        private final Socket socket;
        private final List<String> filters = new CopyOnWriteArrayList<>();
        private String clientId;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int header = in.read();
                    if (header < 0) {
                        break;
                    }
                    byte[] body = new byte[readLength(in)];
                    in.readFully(body);
                    if (!handle(header, body)) {
                        break;
                    }
                }
            } catch (IOException e) {
                // connection dropped
            } finally {
                close();
                clients.remove(this);
            }
        }

        private boolean handle(int header, byte[] body) throws IOException {
            int type = header >> 4;
            switch (type) {
                case 1: { // CONNECT
                    int pos = 2 + ((body[0] & 0xff) << 8 | (body[1] & 0xff)); // protocol name
                    int level = body[pos];
                    pos += 4; // level, flags, keep-alive
                    int idLength = (body[pos] & 0xff) << 8 | (body[pos + 1] & 0xff);
                    clientId = new String(body, pos + 2, idLength, StandardCharsets.UTF_8);
                    // Only the protocol level is checked: username, password, will and
                    // clean-session flags are ignored and keep-alive is never enforced, unlike a
                    // standard broker, which drops a client that stays silent past one and a half
                    // keep-alive periods.
                    int code = level == 3 || level == 4 ? 0 : 1;
                    send(new byte[]{0x20, 2, 0, (byte) code});
                    return code == 0;
                }
                case 3: { // PUBLISH
                    int qos = (header >> 1) & 3;
                    int topicLength = (body[0] & 0xff) << 8 | (body[1] & 0xff);
                    String topic = new String(body, 2, topicLength, StandardCharsets.UTF_8);
                    int pos = 2 + topicLength;
                    if (qos > 0) {
                        byte msb = body[pos];
                        byte lsb = body[pos + 1];
                        pos += 2;
                        send(new byte[]{(byte) (qos == 1 ? 0x40 : 0x50), 2, msb, lsb});
                    }
                    byte[] payload = new byte[body.length - pos];
                    System.arraycopy(body, pos, payload, 0, payload.length);
                    // The retain flag is ignored, so a client that subscribes later gets nothing
                    // published before it subscribed, unlike a standard broker, which hands it the
                    // topic's retained message.
                    published.add(new Message(clientId, topic, new String(payload, StandardCharsets.UTF_8)));
                    deliver(topic, payload);
                    return true;
                }
                case 6: // PUBREL
                    send(new byte[]{0x70, 2, body[0], body[1]});
                    return true;
                case 8: { // SUBSCRIBE
                    ByteArrayOutputStream granted = new ByteArrayOutputStream();
                    int pos = 2;
                    while (pos < body.length) {
                        int length = (body[pos] & 0xff) << 8 | (body[pos + 1] & 0xff);
                        // A repeated filter is added again rather than replacing the old
                        // subscription, so one UNSUBSCRIBE for it leaves a copy in place, unlike a
                        // standard broker.
                        filters.add(new String(body, pos + 2, length, StandardCharsets.UTF_8));
                        pos += 2 + length + 1;
                        granted.write(0);
                    }
                    byte[] codes = granted.toByteArray();
                    byte[] ack = new byte[4 + codes.length];
                    ack[0] = (byte) 0x90;
                    ack[1] = (byte) (2 + codes.length);
                    ack[2] = body[0];
                    ack[3] = body[1];
                    System.arraycopy(codes, 0, ack, 4, codes.length);
                    send(ack);
                    return true;
                }
                case 10: { // UNSUBSCRIBE
                    int pos = 2;
                    while (pos < body.length) {
                        int length = (body[pos] & 0xff) << 8 | (body[pos + 1] & 0xff);
                        filters.remove(new String(body, pos + 2, length, StandardCharsets.UTF_8));
                        pos += 2 + length;
                    }
                    send(new byte[]{(byte) 0xB0, 2, body[0], body[1]});
                    return true;
                }
                case 12: // PINGREQ
                    send(new byte[]{(byte) 0xD0, 0});
                    return true;
                case 14: // DISCONNECT
                    return false;
                default: // PUBACK, PUBREC, PUBCOMP from the client: nothing to do at QoS 0
                    return true;
            }
        }

        void sendPublish(String topic, byte[] payload) {
            byte[] name = topic.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(0x30);
            writeLength(packet, 2 + name.length + payload.length);
            packet.write(name.length >> 8);
            packet.write(name.length & 0xff);
            packet.write(name, 0, name.length);
            packet.write(payload, 0, payload.length);
            try {
                send(packet.toByteArray());
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void send(byte[] bytes) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static int readLength(DataInputStream in) throws IOException {
        int length = 0;
        int multiplier = 1;
        int b;
        do {
            b = in.readUnsignedByte();
            length += (b & 0x7f) * multiplier;
            multiplier *= 128;
        } while ((b & 0x80) != 0);
        return length;
    }

    private static void writeLength(ByteArrayOutputStream out, int length) {
        do {
            int b = length % 128;
            length /= 128;
            if (length > 0) {
                b |= 0x80;
            }
            out.write(b);
        } while (length > 0);
    }
}
