package eu.dalvorix.spi.task;

import org.opendolphin.core.comm.Command;

/**
 * TaskBuilder's request: create a task for the farm, given by its name or URI.
 */
public class BuildTaskCommand extends Command {

    private String farm;

    public String getFarm() {
        return farm;
    }

    public void setFarm(String farm) {
        this.farm = farm;
    }
}
