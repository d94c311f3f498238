/*
 * Replacement server (stand-in for the app's servers, test class path only): one backend's handler.
 * Every public class fakenet.handler.*Handler with a no-arg constructor is found by FakeNet.
 */
package fakenet;

public interface Handler {
    /** The answer to the request, or null when the request is not this handler's. */
    Response handle(Request r) throws Exception;
}
