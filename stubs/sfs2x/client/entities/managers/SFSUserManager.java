/*
 * Stand-in for the SmartFox 2X client API: the users this client knows of.
 */
package sfs2x.client.entities.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.entities.SFSUser;

public class SFSUserManager {
    private final Map<String, SFSUser> users = new ConcurrentHashMap<String, SFSUser>();

    public void addUser(SFSUser user) {
        users.put(user.getName(), user);
    }

    public void clearAll() {
        users.clear();
    }

    public int getUserCount() {
        return users.size();
    }

    public boolean containsUserName(String name) {
        return users.containsKey(name);
    }
}
