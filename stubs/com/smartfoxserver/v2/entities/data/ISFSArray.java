/*
 * Stand-in for the SmartFox 2X data API: a typed list that goes over the wire and prints as plain
 * JSON.
 */
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;

public interface ISFSArray extends Serializable {
    void addBool(boolean value);

    void addInt(int value);

    void addLong(long value);

    void addDouble(double value);

    void addUtfString(String value);

    void addSFSObject(ISFSObject value);

    void addSFSArray(ISFSArray value);

    int size();

    String toJson();
}
