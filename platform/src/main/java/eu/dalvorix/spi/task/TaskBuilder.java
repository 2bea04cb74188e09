package eu.dalvorix.spi.task;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;

/**
 * Asks the back end to create a task.
 */
public class TaskBuilder {

    private final ClientDolphin dolphin;

    public TaskBuilder(ClientDolphin dolphin) {
        this.dolphin = dolphin;
    }

    /**
     * Creates a task for the farm, given by its name or URI; the new task's presentation model comes
     * back to handler.onFinished.
     */
    public void build(String farm, OnFinishedHandler handler) {
        BuildTaskCommand command = new BuildTaskCommand();
        command.setFarm(farm);
        dolphin.getClientConnector().send(command, handler);
    }
}
