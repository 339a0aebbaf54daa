/*
 * Stand-in for the SmartFox 2X client API: logs a user in to a zone.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class LoginRequest extends BaseRequest {
    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        super("login");
        put("userName", userName);
        put("password", password);
        put("zoneName", zoneName);
        put("params", params);
    }
}
