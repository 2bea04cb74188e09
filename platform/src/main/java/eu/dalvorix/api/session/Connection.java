/*
 * Builds one OpenDolphin client for the back end at the given URL. It pairs a client model store
 * with an HTTP connector that encodes commands as JSON and passes replies to Platform.runLater.
 * The constructor is package-private, so instances are made only within the session package.
 */
package eu.dalvorix.api.session;

import javafx.application.Platform;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientModelStore;
import org.opendolphin.core.client.comm.HttpClientConnector;
import org.opendolphin.core.comm.JsonCodec;

/**
 * An OpenDolphin client connected over HTTP to the back end. Replies are handled on the JavaFX
 * thread.
 */
public class Connection {

    private final ClientDolphin clientDolphin = new ClientDolphin();

    Connection(String serverUrl) {
        clientDolphin.setClientModelStore(new ClientModelStore(clientDolphin));
        HttpClientConnector connector = new HttpClientConnector(clientDolphin, serverUrl);
        connector.setCodec(new JsonCodec());
        connector.setUiThreadHandler(Platform::runLater);
        clientDolphin.setClientConnector(connector);
    }

    public ClientDolphin getClientDolphin() {
        return clientDolphin;
    }
}
