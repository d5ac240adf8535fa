// Stand-in support: a JUnit listener (registered with surefire) that starts the news server's stand-in
// (NewsServer) when the test run starts and stops it when the run ends.
package newsserver;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StartServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        NewsServer.start();
        // One request now sets up TLS in this JVM before Robolectric installs its own security
        // providers, under which the JDK's TLS classes fail to initialise.
        URL url = new URL("https://localhost:" + Integer.getInteger("newsserver.port", 443) + "/");
        ((HttpURLConnection) url.openConnection()).getResponseCode();
    }

    @Override
    public void testRunFinished(Result result) {
        NewsServer.stop();
    }
}
