/*
 * Stand-in for the SmartFox 2X client API: a request is the message that the client writes to the
 * server, its type under "type".
 */
package sfs2x.client.requests;

import java.util.HashMap;

public abstract class BaseRequest {
    private final HashMap<String, Object> message = new HashMap<String, Object>();

    protected BaseRequest(String type) {
        message.put("type", type);
    }

    protected void put(String key, Object value) {
        message.put(key, value);
    }

    public HashMap<String, Object> getMessage() {
        return message;
    }
}
