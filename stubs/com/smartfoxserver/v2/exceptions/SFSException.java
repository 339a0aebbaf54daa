/*
 * Stand-in for the SmartFox 2X exception type that event listeners may throw.
 */
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {
}
