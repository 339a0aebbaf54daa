/*
 * Stand-in for the game's SmartFox server, which is not rebuilt: plain Java, on the loopback
 * address only. It speaks the stand-in client's format (a serialized map per message, its type
 * under "type"): a login to its zone answers "login" with the user's name, an id it assigns, the
 * zone and the login params back as "data"; a login to another zone answers "loginError"; an
 * extension request answers "extensionResponse" with the same cmd and params; a logout answers
 * "logout".
 *
 * Start: java -cp target/classes standin.GameServer PORT ZONE
 */
package standin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    private final ServerSocket serverSocket;
    private final String zone;
    private final AtomicInteger nextUserId = new AtomicInteger(1);

    public GameServer(int port, String zone) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.zone = zone;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Accepts clients until close, each on a thread of its own.
     */
    public void serve() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        talk(client);
                    }
                }, "GameServer-client").start();
            } catch (IOException e) {
                System.out.println("GameServer: " + e);
            }
        }
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void talk(Socket client) {
        try (Socket s = client) {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            while (true) {
                out.writeObject(answer((Map<String, Object>) in.readObject()));
                out.flush();
            }
        } catch (Exception e) {
            System.out.println("GameServer: client gone: " + e);
        }
    }

    private HashMap<String, Object> answer(Map<String, Object> request) {
        HashMap<String, Object> response = new HashMap<String, Object>();
        Object type = request.get("type");
        System.out.println("GameServer: " + type);
        if ("login".equals(type) && zone.equals(request.get("zoneName"))) {
            response.put("type", "login");
            response.put("userName", request.get("userName"));
            response.put("userId", nextUserId.getAndIncrement());
            response.put("zone", zone);
            response.put("data", request.get("params"));
        } else if ("login".equals(type)) {
            response.put("type", "loginError");
            response.put("errorMessage", "Zone " + request.get("zoneName") + " does not exist");
            response.put("errorCode", 2);
        } else if ("extension".equals(type)) {
            response.put("type", "extensionResponse");
            response.put("cmd", request.get("cmd"));
            response.put("params", request.get("params"));
        } else {
            response.put("type", "logout");
            response.put("zoneName", zone);
        }
        return response;
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("GameServer: zone " + args[1] + " on 127.0.0.1:" + server.getPort());
        server.serve();
    }
}
