// Stand-in: the AnyTime push server. A loopback listener (started by StandIn) that answers the
// push-list request (TR key PIXOGTSH) with the request user's pushes from stubs/data/push_list.tab,
// newest first, PAGE_SIZE a page, in the frame layout of axis.anytime.socket.DataHeader.
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService {
    public static final int PAGE_SIZE = 5;
    static final String TR_KEY = "PIXOGTSH";
    // columns of the data file
    static final String[] FIELDS = {"userID", "date", "time", "code", "viewIndex", "viewTab", "title", "linkUrl"};

    private ServerSocket server;

    /** Listens on a free 127.0.0.1 port and returns it. */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    if (server.isClosed()) { // a blocked accept can still take a connection after stop()
                        s.close();
                        return;
                    }
                    Thread conn = new Thread(() -> serve(s), "push-conn");
                    conn.setDaemon(true);
                    conn.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int length = in.readInt();
                byte ctrl = in.readByte();
                in.readByte();
                int type = in.readInt();
                byte[] key = new byte[8];
                in.readFully(key);
                byte[] data = new byte[length];
                in.readFully(data);
                byte[] reply = null;
                if (TR_KEY.equals(new String(key, StandardCharsets.US_ASCII))) {
                    reply = reply(new String(data, StandIn.MS949));
                }
                out.writeInt(reply == null ? 0 : reply.length);
                out.writeByte(ctrl);
                out.writeByte(reply == null ? 1 : 0);
                out.writeInt(type);
                out.write(key);
                if (reply != null) out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    /**
     * The reply to one request {userID, uniqueUserID, continueKey}: errorGubn "l" with a page of the
     * user's pushes, or "n" when the user has none; null (an error frame) when the request is unreadable.
     */
    byte[] reply(String request) {
        try {
            JSONObject req = new JSONObject(request);
            String user = req.getString("userID");
            String continueKey = req.optString("continueKey", "");
            int from = continueKey.isEmpty() ? 0 : Integer.parseInt(continueKey);
            List<JSONObject> rows = rowsOf(user);
            JSONObject reply = new JSONObject();
            if (rows.isEmpty()) {
                reply.put("errorGubn", "n").put("errorMsg", "no push for " + user);
                return StandIn.ms949(reply.toString());
            }
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(from + PAGE_SIZE, rows.size()); i++) page.put(rows.get(i));
            boolean next = from + PAGE_SIZE < rows.size();
            reply.put("errorGubn", "l")
                    .put("gridNext", next ? "Y" : "N")
                    .put("continueKey", next ? String.valueOf(from + PAGE_SIZE) : "")
                    .put("gridData", page);
            return StandIn.ms949(reply.toString());
        } catch (JSONException | NumberFormatException | IOException e) {
            return null;
        }
    }

    /** The user's rows of the data file, newest first. */
    private List<JSONObject> rowsOf(String user) throws IOException, JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (String[] cols : StandIn.table("push_list.tab")) {
            if (cols.length < FIELDS.length || !cols[0].equals(user)) continue;
            JSONObject row = new JSONObject();
            for (int i = 1; i < FIELDS.length; i++) row.put(FIELDS[i], cols[i]);
            rows.add(row);
        }
        rows.sort((a, b) -> (b.optString("date") + b.optString("time")).compareTo(a.optString("date") + a.optString("time")));
        return rows;
    }
}
