package eu.dalvorix.spi.task;

import eu.dalvorix.api.session.cmd.RequestIdListCommand;
import eu.dalvorix.shared.model.ItemIdType;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;

/**
 * Asks the back end for the stored tasks.
 */
public class TaskQuery {

    private final ClientDolphin dolphin;

    public TaskQuery(ClientDolphin dolphin) {
        this.dolphin = dolphin;
    }

    /**
     * Hands one data map per task, with "URI", "name" and "date", to handler.onFinishedData.
     */
    public void tasks(OnFinishedHandler handler) {
        dolphin.getClientConnector().send(RequestIdListCommand.forType(ItemIdType.TSK), handler);
    }
}
