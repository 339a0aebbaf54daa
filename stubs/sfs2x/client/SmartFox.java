/*
 * Stand-in for the SmartFox 2X client (not served by any registry here). It keeps one TCP socket
 * to the game server: each request goes out, and each message back comes in, as a serialized map
 * whose "type" names the event; the other entries are the event's arguments. Events are
 * dispatched on the client's own threads.
 */
package sfs2x.client;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.entities.managers.SFSUserManager;
import sfs2x.client.requests.BaseRequest;

/**
 * Keeps one socket to the game server. connect opens it on a new thread, which dispatches
 * "connection" and then reads serialized maps until the socket closes; it then clears the user
 * list and dispatches "connectionLost". send writes each request's map on the caller's thread.
 * Listeners are copied under a lock before dispatch, and a listener that throws is only logged.
 * Unlike the SmartFox 2X client, which speaks its own binary protocol, this stub uses Java object
 * serialization, so it can talk only to a server that uses the same format.
 */
public class SmartFox {
    private static final String TAG = "SmartFox";
    private static final int CONNECT_TIMEOUT = 5000;

    private final Map<String, Set<IEventListener>> listeners = new HashMap<String, Set<IEventListener>>();
    private final SFSUserManager userManager = new SFSUserManager();
    private boolean debug;

    private volatile Socket socket = null;
    private volatile ObjectOutputStream out = null;
    private volatile String lostReason = "unknown";
    private String currentIp = null;
    private int currentPort = 0;
    private volatile String currentZone = null;

    public SmartFox(boolean debug) {
        this.debug = debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addEventListener(String type, IEventListener listener) {
        synchronized (listeners) {
            if (!listeners.containsKey(type)) {
                listeners.put(type, new LinkedHashSet<IEventListener>());
            }
            listeners.get(type).add(listener);
        }
    }

    public void removeEventListener(String type, IEventListener listener) {
        synchronized (listeners) {
            if (listeners.containsKey(type)) {
                listeners.get(type).remove(listener);
            }
        }
    }

    /**
     * Connects in the background and dispatches "connection" with "success"; then reads until the
     * socket closes, which dispatches "connectionLost".
     */
    public void connect(final String host, final int port) {
        if (isConnected()) {
            Log.w(TAG, "already connected");
            return;
        }
        currentIp = host;
        currentPort = port;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                ObjectInputStream in;
                try {
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    out = new ObjectOutputStream(s.getOutputStream());
                    out.flush();
                    in = new ObjectInputStream(s.getInputStream());
                } catch (IOException e) {
                    Log.w(TAG, "connect " + host + ":" + port + " failed: " + e);
                    close(s);
                    out = null;
                    dispatch("connection", arguments("success", false));
                    return;
                }
                lostReason = "unknown";
                socket = s;
                dispatch("connection", arguments("success", true));
                try {
                    while (true) {
                        receive((HashMap<String, Object>) in.readObject());
                    }
                } catch (Exception e) {
                    Log.i(TAG, "socket closed: " + e);
                }
                close(s);
                socket = null;
                out = null;
                userManager.clearAll();
                dispatch("connectionLost", arguments("reason", lostReason));
            }
        }, "SmartFox-" + host + ":" + port).start();
    }

    private void receive(HashMap<String, Object> message) {
        String type = (String) message.remove("type");
        if ("login".equals(type)) {
            SFSUser user = new SFSUser((Integer) message.remove("userId"), (String) message.remove("userName"));
            userManager.addUser(user);
            currentZone = (String) message.get("zone");
            message.put("user", user);
        } else if ("logout".equals(type)) {
            userManager.clearAll();
        }
        dispatch(type, message);
    }

    /**
     * With no socket, this throws a NullPointerException; a failed write dispatches "socketError".
     */
    public void send(BaseRequest request) {
        try {
            synchronized (this) {
                out.writeObject(request.getMessage());
                out.flush();
            }
        } catch (IOException e) {
            dispatch("socketError", arguments("errorMessage", String.valueOf(e.getMessage())));
        }
    }

    public boolean isConnected() {
        return socket != null;
    }

    public String getCurrentIp() {
        return currentIp;
    }

    public int getCurrentPort() {
        return currentPort;
    }

    public String getCurrentZone() {
        return currentZone;
    }

    public SFSUserManager getUserManager() {
        return userManager;
    }

    /**
     * Drops the socket abruptly, as a broken network would.
     */
    public void killConnection() {
        close(socket);
    }

    public void disconnect() {
        lostReason = "manual";
        close(socket);
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignore) {
        }
    }

    private static Map<String, Object> arguments(String key, Object value) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put(key, value);
        return arguments;
    }

    private void dispatch(String type, Map<String, Object> arguments) {
        if (debug) {
            Log.d(TAG, "event " + type + " " + arguments);
        }
        ArrayList<IEventListener> targets;
        synchronized (listeners) {
            if (!listeners.containsKey(type)) {
                return;
            }
            targets = new ArrayList<IEventListener>(listeners.get(type));
        }
        for (IEventListener listener : targets) {
            try {
                listener.dispatch(new BaseEvent(type, arguments));
            } catch (Exception e) {
                Log.w(TAG, "listener failed on " + type, e);
            }
        }
    }
}
