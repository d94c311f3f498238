/*
 * Declares an empty class with no fields or methods.
 */
package com.telredex.app.pts.main.lock;

public class LockAdViewController {
}
