package ticiserver;

/**
 * One server stand-in for the whole test run, on a free loopback port, with the app's setting
 * (tici.server.url) pointed at it. TiciTestRunner keeps this package out of Robolectric's
 * sandboxes, so every test class sees the same server.
 */
public final class SharedServer {
    private static TiciServer sServer;

    public static synchronized TiciServer get() {
        if (sServer == null) {
            sServer = new TiciServer(0);
            try {
                sServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("tici.server.url", sServer.url());
        }
        return sServer;
    }
}
