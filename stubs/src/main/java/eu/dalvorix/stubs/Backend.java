/*
 * Stand-in for the OpenDolphin back end: a DolphinServlet in an embedded Jetty that holds farms,
 * workers, timesheet entries and tasks in memory, loaded from a data file (backend-data.txt).
 */
package eu.dalvorix.stubs;

import eu.dalvorix.api.session.cmd.RequestIdListCommand;
import eu.dalvorix.shared.model.ItemIdType;
import eu.dalvorix.spi.task.BuildTaskCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.opendolphin.core.comm.DataCommand;
import org.opendolphin.core.comm.GetPresentationModelCommand;
import org.opendolphin.core.server.DTO;
import org.opendolphin.core.server.ServerDolphin;
import org.opendolphin.core.server.Slot;
import org.opendolphin.core.server.comm.CommandHandler;
import org.opendolphin.server.adapter.DolphinServlet;

public class Backend extends DolphinServlet {

    /** An item: its type, URI, parent URI and own attributes. */
    record Item(ItemIdType type, String uri, String parent, Map<String, Object> attributes) {

        Map<String, Object> data() {
            Map<String, Object> data = new LinkedHashMap<>(attributes);
            data.put("URI", uri);
            return data;
        }
    }

    /** Every item, in the order of the data file, then in the order they were built. */
    static final List<Item> ITEMS = new CopyOnWriteArrayList<>();

    /** Starts the back end on the port (8080 by default) with the data file given, or the shipped one. */
    public static void main(String[] args) throws Exception {
        InputStream data = args.length > 1 ? Files.newInputStream(Path.of(args[1]))
                : Backend.class.getResourceAsStream("/backend-data.txt");
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, data).join();
    }

    /** Loads the data and serves it at /dolphin/ on the port; port 0 takes a free one. */
    public static Server start(int port, InputStream data) throws Exception {
        load(data);
        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(Backend.class, "/dolphin/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    static void load(InputStream data) throws IOException {
        ITEMS.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|");
                Map<String, Object> attributes = new LinkedHashMap<>();
                for (int i = 3; i < fields.length; i++) {
                    String[] pair = fields[i].split("=", 2);
                    attributes.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                ITEMS.add(new Item(ItemIdType.valueOf(fields[0]), fields[1],
                        fields.length > 2 && !fields[2].isEmpty() ? fields[2] : null, attributes));
            }
        }
    }

    static Item find(String uri) {
        return ITEMS.stream().filter(item -> item.uri().equals(uri)).findFirst().orElse(null);
    }

    /** Sends the item's presentation model (id: its URI) unless this client has it already. */
    static void answer(ServerDolphin dolphin, Item item) {
        if (item != null && dolphin.getAt(item.uri()) == null) {
            dolphin.presentationModel(item.uri(), item.type().name(), new DTO(Slot.slots(item.data())));
        }
    }

    /** Stores a new task, dated today, for the farm named by its URI or name. */
    static Item buildTask(String farm) {
        Item owner = ITEMS.stream().filter(item -> item.type() == ItemIdType.FRM
                && (item.uri().equals(farm) || Objects.equals(item.attributes().get("name"), farm)))
                .findFirst().orElse(null);
        if (owner == null) {
            return null;
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("name", "Task for " + (farm.isEmpty() ? owner.uri() : farm));
        attributes.put("date", LocalDate.now().toString());
        Item task = new Item(ItemIdType.TSK, "task/" + UUID.randomUUID(), owner.uri(), attributes);
        ITEMS.add(task);
        return task;
    }

    @Override
    protected void registerApplicationActions(ServerDolphin dolphin) {
        dolphin.getServerConnector().register(registry -> {
            registry.register(RequestIdListCommand.class, (CommandHandler<RequestIdListCommand>) (command, response) -> {
                for (Item item : ITEMS) {
                    if (item.type().name().equals(command.getType())
                            && (command.getParent() == null || command.getParent().equals(item.parent()))) {
                        response.add(new DataCommand(item.data()));
                    }
                }
            });
            registry.register(GetPresentationModelCommand.class, (CommandHandler<GetPresentationModelCommand>)
                    (command, response) -> answer(dolphin, find(command.getPmId())));
            registry.register(BuildTaskCommand.class, (CommandHandler<BuildTaskCommand>)
                    (command, response) -> answer(dolphin, buildTask(command.getFarm())));
        });
    }
}
