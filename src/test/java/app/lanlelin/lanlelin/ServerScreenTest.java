package app.lanlelin.lanlelin;

import org.junit.After;
import org.junit.Before;

import server.WalletServer;

/** Screen tests run against the wallet server stand-in, which the app reaches through remote_host. */
abstract class ServerScreenTest {
    WalletServer server;

    @Before
    public void startServer() throws Exception {
        server = new WalletServer(0);
        System.setProperty("remote_host", server.base());
    }

    @After
    public void stopServer() {
        System.clearProperty("remote_host");
        server.stop();
    }
}
