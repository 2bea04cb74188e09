package eu.dalvorix.api.session;

/**
 * Holds the process's one connection to the back end, made on first use. Its URL is the setting
 * dalvorix.server, by default the back end on this machine.
 */
public final class Connections {

    private static Connection connection;

    private Connections() {
    }

    public static synchronized Connection get() {
        if (connection == null) {
            connection = new Connection(System.getProperty("dalvorix.server", "http://localhost:8080/dolphin/"));
        }
        return connection;
    }

    /**
     * Runs the task once the connection is up.
     */
    public static void onConnection(Runnable task) {
        get();
        task.run();
    }
}
