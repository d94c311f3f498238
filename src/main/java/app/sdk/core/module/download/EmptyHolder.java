/*
 * Class with no fields or methods.
 */
package app.sdk.core.module.download;

public class EmptyHolder {
}
