package stubserver.chat;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the chat (IMCC) server, which can't be had: okhttp3's MockWebServer on loopback,
 * serving the WebSocket the library talks XML over, the multipart "upload" and the download of
 * stored files. Over the socket it acknowledges each sendmessage2 (a reply without sequence),
 * answers getcache2 heartbeats (cache-type 0), returns a customer's undelivered agent messages
 * (cache-type 2) and forgets each one the client confirms (cache-type 1). A caller plays the agent
 * with sendAsAgent, which pushes the message with a sequence to the customer's open sockets and
 * keeps it until confirmed. One instance serves the whole JVM (the library keeps its upload client
 * for the process): start() starts it once, stop() ends it.
 */
public class ChatServer {
    private static ChatServer sInstance;
    /** Kept so the quieter level stays (MockWebServer logs every request at INFO). */
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer mServer = new MockWebServer();
    private final Map<WebSocket, String> mSockets = new LinkedHashMap<>();
    private final Map<String, String> mHosts = new HashMap<>();
    private final Map<String, List<Pending>> mPending = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final List<Message> mReceived = new ArrayList<>();
    private final List<Upload> mUploads = new ArrayList<>();
    private int mSequence;
    private int mConnections;
    private boolean mAcking = true;
    private boolean mHolding;

    /** A sendmessage2 the customer sent (the greeting has content "default:SigT="). */
    public static final class Message {
        public final String custId;
        public final String msgId;
        public final String content;
        public final Map<String, String> properties;

        Message(String custId, String msgId, String content, Map<String, String> properties) {
            this.custId = custId;
            this.msgId = msgId;
            this.content = content;
            this.properties = properties;
        }

        public boolean isGreeting() {
            return "default:SigT=".equals(content);
        }
    }

    /** A file posted to "upload": the part's name, the file name sent and the name it is kept under. */
    public static final class Upload {
        public final String partName;
        public final String fileName;
        public final String storedName;
        public final byte[] bytes;

        Upload(String partName, String fileName, String storedName, byte[] bytes) {
            this.partName = partName;
            this.fileName = fileName;
            this.storedName = storedName;
            this.bytes = bytes;
        }
    }

    private static final class Pending {
        final int sequence;
        final String xml;

        Pending(int sequence, String xml) {
            this.sequence = sequence;
            this.xml = xml;
        }
    }

    private ChatServer() {
    }

    /** Starts the server on 127.0.0.1 the first time; later calls return the same one. */
    public static synchronized ChatServer start() throws IOException {
        if (sInstance == null) {
            SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
            ChatServer server = new ChatServer();
            server.mServer.setDispatcher(server.new Routes());
            server.mServer.start(InetAddress.getByName("127.0.0.1"), 0);
            sInstance = server;
        }
        return sInstance;
    }

    public static synchronized void stop() throws IOException {
        if (sInstance != null) {
            sInstance.dropConnections();
            sInstance.mServer.shutdown();
            sInstance = null;
        }
    }

    /** Writes the "webchat" preferences the library reads its three addresses from. */
    public void pointLibraryAt(Context context) {
        context.getSharedPreferences("webchat", Context.MODE_PRIVATE).edit()
                .putString("baseUrl", webSocketUrl())
                .putString("uploadUrl", uploadUrl())
                .putString("downUrl", downloadUrl())
                .commit();
    }

    public String webSocketUrl() {
        return "ws://127.0.0.1:" + mServer.getPort() + "/imcc/websocket";
    }

    public String uploadUrl() {
        return mServer.url("/imcc/").toString();
    }

    public String downloadUrl() {
        return mServer.url("/imcc/files/").toString();
    }

    /** Closes every socket and forgets all messages, files and settings. */
    public synchronized void reset() {
        dropConnections();
        mHosts.clear();
        mPending.clear();
        mFiles.clear();
        mReceived.clear();
        mUploads.clear();
        mConnections = 0;
        mAcking = true;
        holdConnections(false);
    }

    /** Closes the open sockets from the server's side. */
    public synchronized void dropConnections() {
        for (WebSocket socket : new ArrayList<>(mSockets.keySet())) {
            socket.close(1001, "server going away");
        }
        mSockets.clear();
    }

    /** While holding, new sockets wait before the server answers their upgrade (a slow server). */
    public synchronized void holdConnections(boolean hold) {
        mHolding = hold;
        notifyAll();
    }

    /** Whether sendmessage2 is acknowledged. */
    public synchronized void setAcking(boolean acking) {
        mAcking = acking;
    }

    /** Keeps a file for download under name (as the agent's attachments are). */
    public synchronized void putFile(String name, byte[] bytes) {
        mFiles.put(name, bytes);
    }

    /**
     * Plays the agent: sends content (plain text or the library's weixin markup) to the customer's
     * open sockets and keeps it until the customer confirms it. Returns its msgID.
     */
    public synchronized String sendAsAgent(String custId, String content) {
        String msgId = UUID.randomUUID().toString();
        int sequence = ++mSequence;
        String host = mHosts.containsKey(custId) ? mHosts.get(custId) : "";
        String xml = "<request><sequence>" + sequence + "</sequence><msgID>" + msgId + "</msgID>"
                + "<host-im-number>" + escape(host) + "</host-im-number>"
                + "<cust-im-number>" + escape(custId) + "</cust-im-number>"
                + "<session-ticket>" + ticket(custId) + "</session-ticket>"
                + "<message message-type=\"0\" msg-flag=\"1\" date-time=\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\">"
                + escape(content) + "</message></request>";
        List<Pending> pending = mPending.get(custId);
        if (pending == null) {
            pending = new ArrayList<>();
            mPending.put(custId, pending);
        }
        pending.add(new Pending(sequence, xml));
        String push = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>sendmessage2</code></command>"
                + xml + "</imcc>";
        for (Map.Entry<WebSocket, String> socket : mSockets.entrySet()) {
            if (custId.equals(socket.getValue())) {
                socket.getKey().send(push);
            }
        }
        return msgId;
    }

    public synchronized List<Message> received() {
        return new ArrayList<>(mReceived);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(mUploads);
    }

    /** Agent messages the customer has not confirmed yet. */
    public synchronized int undelivered(String custId) {
        return mPending.containsKey(custId) ? mPending.get(custId).size() : 0;
    }

    /** Sockets opened since the last reset. */
    public synchronized int connectionsOpened() {
        return mConnections;
    }

    public synchronized int openConnections() {
        return mSockets.size();
    }

    private static String ticket(String custId) {
        return UUID.nameUUIDFromBytes(custId.getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String text(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** Handles one text frame of a customer's socket. */
    private synchronized void onFrame(WebSocket socket, String frame) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(frame))).getDocumentElement();
        String custId = text(root, "cust-im-number");
        String hostId = text(root, "host-im-number");
        if (custId != null) {
            mSockets.put(socket, custId);
            mHosts.put(custId, hostId);
        }
        String command = text(root, "code");
        if ("getcache2".equals(command)) {
            String cacheType = text(root, "cache-type");
            String head = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command><code>getcache2</code></command>"
                    + "<response><cache-type>" + cacheType + "</cache-type><code>200</code>";
            if ("0".equals(cacheType)) {
                socket.send(head + "</response></imcc>");
            } else if ("1".equals(cacheType)) {
                String confirmed = text(root, "cache-sequence");
                List<Pending> pending = mPending.get(custId);
                for (int i = 0; pending != null && i < pending.size(); i++) {
                    if (String.valueOf(pending.get(i).sequence).equals(confirmed)) {
                        pending.remove(i);
                        break;
                    }
                }
            } else if ("2".equals(cacheType)) {
                StringBuilder reply = new StringBuilder(head)
                        .append("<host-im-number>").append(escape(hostId)).append("</host-im-number>")
                        .append("<cust-im-number>").append(escape(custId)).append("</cust-im-number>")
                        .append("<session-ticket>").append(ticket(custId)).append("</session-ticket>");
                List<Pending> pending = mPending.get(custId);
                for (int i = 0; pending != null && i < pending.size(); i++) {
                    reply.append(pending.get(i).xml.replace("<request>", "<request><command>sendmessage2</command>"));
                }
                socket.send(reply.append("</response></imcc>").toString());
            }
        } else if ("sendmessage2".equals(command)) {
            Map<String, String> properties = new LinkedHashMap<>();
            NodeList nodes = root.getElementsByTagName("property");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element property = (Element) nodes.item(i);
                properties.put(property.getAttribute("key"), property.getAttribute("value"));
            }
            String msgId = text(root, "msgID");
            mReceived.add(new Message(custId, msgId, text(root, "message"), properties));
            if (mAcking) {
                socket.send("<?xml version=\"1.0\" encoding=\"gbk\"?><imcc><command>sendmessage2</command>"
                        + "<response><code>200</code><msgID>" + escape(msgId) + "</msgID></response></imcc>");
            }
        }
    }

    private synchronized MockResponse upload(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return new MockResponse().setResponseCode(400);
        }
        byte[] body = request.getBody().readByteArray();
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        StringBuilder urls = new StringBuilder();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String partName = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                byte[] bytes = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, bytes, 0, bytes.length);
                int dot = fileName.lastIndexOf('.');
                String stored = UUID.randomUUID().toString() + (dot < 0 ? "" : fileName.substring(dot));
                mFiles.put(stored, bytes);
                mUploads.add(new Upload(partName, fileName, stored, bytes));
                urls.append("<url>").append(stored).append("</url>");
            }
            start = next;
        }
        if (urls.length() == 0) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setBody("<response><code>200</code>" + urls + "</response>");
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private class Routes extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                synchronized (ChatServer.this) {
                    while (mHolding) {
                        try {
                            ChatServer.this.wait();
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        synchronized (ChatServer.this) {
                            mSockets.put(webSocket, "");
                            mConnections++;
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        try {
                            onFrame(webSocket, text);
                        } catch (Exception e) {
                            webSocket.close(1003, "bad message: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        webSocket.close(1000, null);
                        closed(webSocket);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        closed(webSocket);
                    }
                });
            }
            if ("POST".equals(request.getMethod()) && path.equals("/imcc/upload")) {
                return upload(request);
            }
            if ("GET".equals(request.getMethod()) && path.startsWith("/imcc/files/")) {
                synchronized (ChatServer.this) {
                    byte[] bytes = mFiles.get(path.substring("/imcc/files/".length()));
                    if (bytes != null) {
                        return new MockResponse().setBody(new Buffer().write(bytes));
                    }
                }
            }
            return new MockResponse().setResponseCode(404);
        }
    }

    private synchronized void closed(WebSocket socket) {
        mSockets.remove(socket);
    }
}
