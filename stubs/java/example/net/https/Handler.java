/*
 * Routing setting for the stubs: a URL stream handler for "https" that sends the
 * mod's https requests to the stubs tier-list replacement (TierListServer) on this
 * machine. The JVM picks it up through -Djava.protocol.handler.pkgs=example.net.
 * The original host is dropped; only the path and query are kept, and the request
 * goes to http://127.0.0.1:<tierlist.port>. The port is read from the system
 * property "tierlist.port" on every call.
 */
package example.net.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        Integer port = Integer.getInteger("tierlist.port");
        if (port == null) {
            throw new IOException("system property tierlist.port is not set");
        }
        String file = u.getFile();
        // A leading "//" would be read as an authority on the other side; keep one slash.
        while (file.startsWith("//")) {
            file = file.substring(1);
        }
        return new URL("http", "127.0.0.1", port, file).openConnection();
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }
}
