/*
 * Exposes one native method, backed by a library loaded during class initialization.
 */
package zalvezo;

public class ZalveZo {
    static {
        // Fails class initialization with UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("ZalveZo");
    }
    public static native int zalvezo(String fileName);
}
