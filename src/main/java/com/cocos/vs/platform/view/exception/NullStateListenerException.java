/*
 * Unchecked exception with no message or fields of its own.
 */
package com.cocos.vs.platform.view.exception;

public class NullStateListenerException extends RuntimeException {
}
