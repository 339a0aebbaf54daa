/*
 * Stand-in for the SmartFox 2X data API (not served by any registry here): a typed key-value
 * object that goes over the wire and prints as plain JSON.
 */
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;

public interface ISFSObject extends Serializable {
    void putBool(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putDouble(String key, double value);

    void putUtfString(String key, String value);

    void putSFSObject(String key, ISFSObject value);

    void putSFSArray(String key, ISFSArray value);

    int size();

    String toJson();
}
