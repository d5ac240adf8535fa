// Stand-in support: a JUnit listener (registered with surefire) that starts the news server's stand-in
// (NewsServer) when the test run starts and stops it when the run ends.
package newsserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StartServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        NewsServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        NewsServer.stop();
    }
}
