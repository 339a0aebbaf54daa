/*
 * Stand-in for the SmartFox 2X client API: a command with its parameters for the game's server
 * extension.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class ExtensionRequest extends BaseRequest {
    public ExtensionRequest(String cmd, ISFSObject params) {
        super("extension");
        put("cmd", cmd);
        put("params", params);
    }
}
