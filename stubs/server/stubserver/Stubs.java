/*
 * Starts the stub servers of stubs/ on this machine (see SoapServer): for the README's start and
 * for the tests. The app reaches them through -Dshop.service.url and -Dshop.push.host.
 */
package stubserver;

import java.io.File;

public class Stubs {
    private static Stubs running;

    public final SoapServer soap;
    public final PushServer push;
    public final JsonServer json;

    private Stubs() throws Exception {
        File data = new File(System.getProperty("user.dir"), "stubs/data");
        soap = new SoapServer(data);
        soap.start();
        push = new PushServer(soap.data);
        push.start();
        json = new JsonServer(data);
        json.start();
    }

    /** Fresh servers with the data's state, replacing any started before. */
    public static synchronized Stubs restart() throws Exception {
        if (running != null) {
            running.soap.stop();
            running.push.stop();
            running.json.stop();
        }
        running = new Stubs();
        return running;
    }
}
