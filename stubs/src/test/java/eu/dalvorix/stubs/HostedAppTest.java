package eu.dalvorix.stubs;

import eu.dalvorix.api.widget.FXApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Base of the apps' tests: starts the back-end stand-in with its shipped data on a free port, then
 * the app through the shell stand-in, as a user does.
 */
public abstract class HostedAppTest {

    protected static FXApplication host(Class<? extends FXApplication> appClass) throws Exception {
        Server backend = Backend.start(0, Backend.class.getResourceAsStream("/backend-data.txt"));
        int port = ((ServerConnector) backend.getConnectors()[0]).getLocalPort();
        System.setProperty("dalvorix.server", "http://localhost:" + port + "/dolphin/");
        return Shell.launch(appClass.getName());
    }

    /** Runs the call on the JavaFX thread and returns its result. */
    protected static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int tries = 0; !fx(condition); tries++) {
            if (tries == 200) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
