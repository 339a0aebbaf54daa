/*
 * Stand-in for the SmartFox 2X client API: the user that logged in, with the id the server gave.
 */
package sfs2x.client.entities;

import java.util.HashMap;
import java.util.Map;

public class SFSUser {
    private final int id;
    private final String name;

    public SFSUser(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("name", name);
        properties.put("id", id);
        return properties;
    }
}
