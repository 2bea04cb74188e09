package eu.dalvorix.api.session.cmd;

import eu.dalvorix.shared.model.ItemIdType;

import org.opendolphin.core.comm.Command;

/**
 * Asks the back end for the items of one type, or of one type under one parent URI. The back end
 * answers with one data map per item: its "URI" and its own attributes.
 */
public class RequestIdListCommand extends Command {

    private String type;
    private String parent;

    public static RequestIdListCommand forType(ItemIdType type) {
        return forTypeAndParent(type, null);
    }

    public static RequestIdListCommand forTypeAndParent(ItemIdType type, String parent) {
        RequestIdListCommand command = new RequestIdListCommand();
        command.setType(type.name());
        command.setParent(parent);
        return command;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
