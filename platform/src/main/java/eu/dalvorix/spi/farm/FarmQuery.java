package eu.dalvorix.spi.farm;

import eu.dalvorix.api.session.cmd.RequestIdListCommand;
import eu.dalvorix.shared.model.ItemIdType;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;

/**
 * Asks the back end for its farms.
 */
public class FarmQuery {

    private final ClientDolphin dolphin;

    public FarmQuery(ClientDolphin dolphin) {
        this.dolphin = dolphin;
    }

    /**
     * Hands one data map per farm, with "URI" and "name", to handler.onFinishedData.
     */
    public void farms(OnFinishedHandler handler) {
        dolphin.getClientConnector().send(RequestIdListCommand.forType(ItemIdType.FRM), handler);
    }
}
