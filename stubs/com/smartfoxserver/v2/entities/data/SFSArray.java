/*
 * Stand-in for the SmartFox 2X data API: elements keep their order and type.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;

public class SFSArray implements ISFSArray {
    private final ArrayList<Object> data = new ArrayList<Object>();

    public void addBool(boolean value) {
        data.add(value);
    }

    public void addInt(int value) {
        data.add(value);
    }

    public void addLong(long value) {
        data.add(value);
    }

    public void addDouble(double value) {
        data.add(value);
    }

    public void addUtfString(String value) {
        data.add(value);
    }

    public void addSFSObject(ISFSObject value) {
        data.add(value);
    }

    public void addSFSArray(ISFSArray value) {
        data.add(value);
    }

    public int size() {
        return data.size();
    }

    public String toJson() {
        StringBuilder json = new StringBuilder("[");
        for (Object value : data) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(SFSObject.toJson(value));
        }
        return json.append(']').toString();
    }
}
