/*
 * Drives the timesheet view. It fills a combo box with workers fetched per farm from the Dolphin
 * server, copies the chosen worker into the shared SelectedWorker model, and reloads that worker's
 * timesheet entries into a table each time the model's URI changes; the table cells fetch their
 * text lazily. Choosing a table row copies that entry into the SelectedTimeSheet model.
 * Separately, four rows of seven day fields each feed a DoubleProperty, and a per-row sum of those
 * properties is written back into the row's total field. initialize creates both shared models
 * before adding the listeners that read them.
 */
package eu.dalvorix.apps.timesheet;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.session.cmd.RequestIdListCommand;
import eu.dalvorix.shared.model.ItemIdType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.binding.NumberBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;
import org.opendolphin.core.client.comm.WithPresentationModelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimesheetController implements Initializable {

    private final Logger logger = LoggerFactory.getLogger(TimesheetController.class);
    /**
     * Shared model with the attributes name, city and URI; a change of its URI value is what
     * triggers updateTimesheets.
     */
    private ClientPresentationModel selectedWorker;
  
    @FXML
    TextField a1mon;
    @FXML
    TextField a1tue;
    @FXML
    TextField a1wed;
    @FXML
    TextField a1thu;
    @FXML
    TextField a1fri;
    @FXML
    TextField a1sat;
    @FXML
    TextField a1sun;
    /**
     * Output only: initialize overwrites this text whenever the first row's sum changes.
     */
    @FXML
    TextField a1tot;

    @FXML
    TextField a2mon;
    @FXML
    TextField a2tue;
    @FXML
    TextField a2wed;
    @FXML
    TextField a2thu;
    @FXML
    TextField a2fri;
    @FXML
    TextField a2sat;
    @FXML
    TextField a2sun;
    @FXML
    TextField a2tot;

    @FXML
    TextField a3mon;
    @FXML
    TextField a3tue;
    @FXML
    TextField a3wed;
    @FXML
    TextField a3thu;
    @FXML
    TextField a3fri;
    @FXML
    TextField a3sat;
    @FXML
    TextField a3sun;
    @FXML
    TextField a3tot;

    @FXML
    TextField a4mon;
    @FXML
    TextField a4tue;
    @FXML
    TextField a4wed;
    @FXML
    TextField a4thu;
    @FXML
    TextField a4fri;
    @FXML
    TextField a4sat;
    @FXML
    TextField a4sun;
    @FXML
    TextField a4tot;

    @FXML
    private Label label;

    @FXML
    GridPane Grid;
    /**
     * Holds the raw entries from the server as maps; each cell and the selection listener read the
     * "URI" key from them to look up the entry's presentation model.
     */
    final ObservableList<Map> timesheetList = FXCollections.observableArrayList();
    @FXML
    TableView<Map> timesheetTable;

    @FXML
    ComboBox<WorkerModel> workerList;

    /**
     * Filled asynchronously by Initializer, one batch per farm, and shown by workerList through
     * WorkerModel.toString.
     */
    final ObservableList<WorkerModel> workers = FXCollections.observableArrayList();

    /**
     * Created in initialize under the id SelectedTimeSheet; a table selection copies an entry's
     * attributes into it.
     */
    ClientPresentationModel selectedTimesheet;

    // the table-selection listener that updateTimesheets added last
    private ChangeListener<Map> selectionListener;

    /**
     * Combo box item for one worker. pm stays null until the worker is first chosen, then caches
     * the fetched presentation model so later choices skip the lookup.
     */
    private class WorkerModel {

        String id;
        String name;
        String farm;
        ClientPresentationModel pm;

        public WorkerModel(String id, String name, String farm) {
            this.id = id;
            this.name = name;
            this.farm = farm;
        }

        @Override
        public String toString() {
            // Gives the combo box text, e.g. name W1 and farm F1 show as W1@F1.
            return new StringBuffer(name).append("@").append(farm).toString();
        }

    }

    /**
     * Clears the table, requests the entry ids whose parent is the selected worker's URI, and
     * rebuilds the three columns; the entries arrive later in the handler and are appended to
     * timesheetList, which the table shows through setItems.
     */
    private void updateTimesheets() {

        ClientDolphin dolphin = Connections.get().getClientDolphin();
        // Cleared before the request so entries of the previously selected worker are not mixed
        // with the new ones.
        timesheetList.clear();

        dolphin.getClientConnector().send(RequestIdListCommand.forTypeAndParent(ItemIdType.TRE,
                selectedWorker.getAt("URI").getValue().toString()), new OnFinishedHandlerAdapter() {

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onFinishedData(List<Map> data) {
                        // Appends the reply as it is; the table updates because it displays this
                        // same list.
                        timesheetList.addAll(data);
                    }

                });

        TableColumn<Map, String> nameCol = new TableColumn<>();
        nameCol.setText("Name");
        nameCol.setPrefWidth(150);
        nameCol.setSortable(false);
        TableColumn<Map, String> dateCol = new TableColumn<>();
        dateCol.setText("Date");
        dateCol.setPrefWidth(150);
        dateCol.setSortable(false);
        TableColumn<Map, String> activityCol = new TableColumn<>();
        activityCol.setText("Activity");
        activityCol.setPrefWidth(150);
        activityCol.setSortable(false);

        timesheetTable.setPrefWidth(300);
        // setAll replaces the columns from the previous call, so repeated worker changes do not
        // stack columns.
        timesheetTable.getColumns().setAll(nameCol, dateCol, activityCol);
        timesheetTable.setItems(timesheetList);

        // Reads the entry's "URI" as the presentation model id and shows that model's name
        // attribute; the factory runs once per cell, so each call issues its own lookup.
        nameCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Map, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures cellDataFeatures) {
                Map valueMap = (Map) cellDataFeatures.getValue();
                String lazyId = valueMap.get("URI").toString();
                // filled in once the presentation model has been loaded
                final SimpleStringProperty placeholder = new SimpleStringProperty("...");

                dolphin.getClientModelStore().withPresentationModel(lazyId, new WithPresentationModelHandler() {

                    @Override
                    public void onFinished(ClientPresentationModel presentationModel) {
                        String value = presentationModel.getAt("name").getValue().toString();
                        placeholder.setValue(value);
                    }

                });
                return placeholder;
            }

        });
        // Same lookup as the name column, showing the date attribute.
        dateCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Map, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures cellDataFeatures) {
                Map valueMap = (Map) cellDataFeatures.getValue();
                String lazyId = valueMap.get("URI").toString();
                // filled in once the presentation model has been loaded
                final SimpleStringProperty placeholder = new SimpleStringProperty("...");

                dolphin.getClientModelStore().withPresentationModel(lazyId, new WithPresentationModelHandler() {

                    @Override
                    public void onFinished(ClientPresentationModel presentationModel) {
                        String value = presentationModel.getAt("date").getValue().toString();
                        placeholder.setValue(value);
                    }

                });
                return placeholder;
            }

        });
        // Same lookup, showing the description attribute under the Activity header.
        activityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Map, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures cellDataFeatures) {
                Map valueMap = (Map) cellDataFeatures.getValue();
                String lazyId = valueMap.get("URI").toString();
                // filled in once the presentation model has been loaded
                final SimpleStringProperty placeholder = new SimpleStringProperty("...");

                dolphin.getClientModelStore().withPresentationModel(lazyId, new WithPresentationModelHandler() {

                    @Override
                    public void onFinished(ClientPresentationModel presentationModel) {
                        String value = presentationModel.getAt("description").getValue().toString();
                        placeholder.setValue(value);
                    }

                });
                return placeholder;
            }

        });

        // The selected entry's model is copied into selectedTimesheet, so anything bound to
        // SelectedTimeSheet follows the table selection.
        // The previous call's listener is removed, so one selection copies the entry once.
        if (selectionListener != null) {
            timesheetTable.getSelectionModel().selectedItemProperty().removeListener(selectionListener);
        }
        selectionListener = new ChangeListener<Map>() {
            @Override
            public void changed(ObservableValue<? extends Map> selected, Map previous, Map current) {
                // When the selection is cleared, current is null, so a null id is passed to the
                // lookup.
                String pmId = current == null ? null : current.get("URI").toString();
                dolphin.getClientModelStore().withPresentationModel(pmId, new WithPresentationModelHandler() {
                    @Override
                    public void onFinished(ClientPresentationModel presentationModel) {
                        dolphin.apply(presentationModel).to(selectedTimesheet);
                    }
                });
            }
        };
        timesheetTable.getSelectionModel().selectedItemProperty().addListener(selectionListener);
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        System.out.println("Initializing TimesheetController");

        // The attribute names listed here are the only ones each shared model carries, so only
        // these take part when another model is copied into it.
        selectedTimesheet = Connections.get().getClientDolphin().presentationModel("SelectedTimeSheet",
                Arrays.asList("URI", "name", "date", "hours", "hourType",
                        "description"));

        // The combo box shows the live workers list, so items added later by Initializer appear
        // without further calls.
        workerList.setItems(workers);

        selectedWorker = Connections.get().getClientDolphin().presentationModel("SelectedWorker",
                Arrays.asList("name", "city", "URI"));

        // The worker list stays empty until this Initializer runs.
        Connections.onConnection(new Initializer());

        // Each day field of row 1 feeds its property, and a1Total sums them. Example: Mon 8, Tue
        // 7.5 and the other fields empty give 15.5, so a1tot shows "15.5"; a whole sum such as 16
        // shows as "16.0" because the binding yields a Double.
        bindToDouble(a1mon, a1monProp);
        bindToDouble(a1tue, a1tueProp);
        bindToDouble(a1wed, a1wedProp);
        bindToDouble(a1thu, a1thuProp);
        bindToDouble(a1fri, a1friProp);
        bindToDouble(a1sat, a1satProp);
        bindToDouble(a1sun, a1sunProp);

        a1Total.addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal) {
                a1tot.setText(newVal.toString());
            }
        });

        // Row 2 works like row 1 and writes its sum into a2tot.
        bindToDouble(a2mon, a2monProp);
        bindToDouble(a2tue, a2tueProp);
        bindToDouble(a2wed, a2wedProp);
        bindToDouble(a2thu, a2thuProp);
        bindToDouble(a2fri, a2friProp);
        bindToDouble(a2sat, a2satProp);
        bindToDouble(a2sun, a2sunProp);

        a2Total.addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal) {
                a2tot.setText(newVal.toString());
            }
        });

        // Row 3 works like row 1 and writes its sum into a3tot.
        bindToDouble(a3mon, a3monProp);
        bindToDouble(a3tue, a3tueProp);
        bindToDouble(a3wed, a3wedProp);
        bindToDouble(a3thu, a3thuProp);
        bindToDouble(a3fri, a3friProp);
        bindToDouble(a3sat, a3satProp);
        bindToDouble(a3sun, a3sunProp);

        a3Total.addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal) {
                a3tot.setText(newVal.toString());
            }
        });

        // Row 4 works like row 1 and writes its sum into a4tot.
        bindToDouble(a4mon, a4monProp);
        bindToDouble(a4tue, a4tueProp);
        bindToDouble(a4wed, a4wedProp);
        bindToDouble(a4thu, a4thuProp);
        bindToDouble(a4fri, a4friProp);
        bindToDouble(a4sat, a4satProp);
        bindToDouble(a4sun, a4sunProp);

        a4Total.addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal) {
                a4tot.setText(newVal.toString());
            }
        });

        // Only "value" events call updateTimesheets, so the table reloads when a worker copy
        // changes the URI and not on other attribute property events.
        selectedWorker.getAt("URI").addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    updateTimesheets();
                }
            }
        });

        // Selecting a worker copies its presentation model into SelectedWorker, which in turn
        // fires the URI listener above.
        workerList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<WorkerModel>() {

            @Override
            public void changed(ObservableValue<? extends WorkerModel> ov,
                    final WorkerModel oldModel, final WorkerModel newModel) {
                // On the first choice of a worker, its model is fetched by id, cached in pm and
                // copied once it arrives; later choices copy the cached model at once.
                if (newModel.pm == null) {
                    Connections.get().getClientDolphin().getClientModelStore().withPresentationModel(newModel.id,
                        new WithPresentationModelHandler() {
                            @Override
                            public void onFinished(ClientPresentationModel presentationModel) {
                                newModel.pm = presentationModel;
                                Connections.get().getClientDolphin().apply(newModel.pm).to(selectedWorker);
                            }
                        });
                } else {
                    Connections.get().getClientDolphin().apply(newModel.pm).to(selectedWorker);
                }
            }

        });
    }

    /**
     * The listener runs on every text change. Text that is not a number, including the empty
     * string, counts as 0, so the total never keeps hours that are no longer entered.
     */
    private void bindToDouble(final TextField field, final DoubleProperty property) {
        field.textProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                Double val;
                try {
                    // The raw listener hands over an Object, so the text is cast to String; input
                    // such as "7.5" or "1e1" parses, while "abc" or "" fall through to 0.0.
                    val = Double.valueOf((String) newValue);
                } catch (NumberFormatException e) {
                    val = 0.0;
                }
                property.setValue(val);
            }
        });
    }

    // loads the farms and, for each farm, the workers into the worker list
    class Initializer implements Runnable {

        @Override
        public void run() {
            ClientDolphin clientDolphin = Connections.get().getClientDolphin();
            // Requests all farm ids first; the worker requests are sent only from this reply, one
            // per farm.
            clientDolphin.getClientConnector().send(RequestIdListCommand.forType(ItemIdType.FRM), new OnFinishedHandlerAdapter() {

                @Override
                @SuppressWarnings("unchecked")
                public void onFinishedData(List<Map> data) {
                    logger.info("onFinishedData");
                    for (final Map farmData : data) {
                        logger.info("for map");
                        // A missing or empty name falls back to the farm URI, so a farm with URI
                        // F1 and no name labels its workers as name@F1.
                        final String farmName = farmData.get("name") == null
                                || ((String) farmData.get("name")).isEmpty()
                                        ? farmData.get("URI").toString()
                                        : farmData.get("name").toString();
                        // Each farm gets its own request, and its workers are appended when that
                        // reply arrives.
                        clientDolphin.getClientConnector().send(
                                RequestIdListCommand.forTypeAndParent(ItemIdType.WKR, farmData.get("URI").toString()),
                                new OnFinishedHandlerAdapter() {

                                    @Override
                                    @SuppressWarnings("unchecked")
                                    public void onFinishedData(List<Map> data) {
                                        logger.info("onFinishedData 2");
                                        for (Map workerData : data) {
                                            String uri = workerData.get("URI").toString();
                                            String name = workerData.get("name").toString();

                                            // The worker URI becomes WorkerModel.id, which is
                                            // later used to fetch its presentation model on first
                                            // selection.
                                            workers.add(new WorkerModel(uri, name, farmName));
                                        }

                                    }
                                });
                    }

                }
            });
        }

    }

    /**
     * Field initializers run in textual order when the controller is constructed, so these
     * properties and sums exist before FXMLLoader calls initialize.
     */
    DoubleProperty a1monProp = new SimpleDoubleProperty();
    DoubleProperty a1tueProp = new SimpleDoubleProperty();
    DoubleProperty a1wedProp = new SimpleDoubleProperty();
    DoubleProperty a1thuProp = new SimpleDoubleProperty();
    DoubleProperty a1friProp = new SimpleDoubleProperty();
    DoubleProperty a1satProp = new SimpleDoubleProperty();
    DoubleProperty a1sunProp = new SimpleDoubleProperty();

    /**
     * Must stay below the seven properties it adds, since a field initializer cannot use a later
     * field by simple name; it starts at 0.0 because every property starts at 0.
     */
    NumberBinding a1Total = a1monProp.add(a1tueProp)
            .add(a1wedProp)
            .add(a1thuProp)
            .add(a1friProp)
            .add(a1satProp)
            .add(a1sunProp);

    DoubleProperty a2monProp = new SimpleDoubleProperty();
    DoubleProperty a2tueProp = new SimpleDoubleProperty();
    DoubleProperty a2wedProp = new SimpleDoubleProperty();
    DoubleProperty a2thuProp = new SimpleDoubleProperty();
    DoubleProperty a2friProp = new SimpleDoubleProperty();
    DoubleProperty a2satProp = new SimpleDoubleProperty();
    DoubleProperty a2sunProp = new SimpleDoubleProperty();

    NumberBinding a2Total = a2monProp.add(a2tueProp)
            .add(a2wedProp)
            .add(a2thuProp)
            .add(a2friProp)
            .add(a2satProp)
            .add(a2sunProp);

    DoubleProperty a3monProp = new SimpleDoubleProperty();
    DoubleProperty a3tueProp = new SimpleDoubleProperty();
    DoubleProperty a3wedProp = new SimpleDoubleProperty();
    DoubleProperty a3thuProp = new SimpleDoubleProperty();
    DoubleProperty a3friProp = new SimpleDoubleProperty();
    DoubleProperty a3satProp = new SimpleDoubleProperty();
    DoubleProperty a3sunProp = new SimpleDoubleProperty();

    NumberBinding a3Total = a3monProp.add(a3tueProp)
            .add(a3wedProp)
            .add(a3thuProp)
            .add(a3friProp)
            .add(a3satProp)
            .add(a3sunProp);

    DoubleProperty a4monProp = new SimpleDoubleProperty();
    DoubleProperty a4tueProp = new SimpleDoubleProperty();
    DoubleProperty a4wedProp = new SimpleDoubleProperty();
    DoubleProperty a4thuProp = new SimpleDoubleProperty();
    DoubleProperty a4friProp = new SimpleDoubleProperty();
    DoubleProperty a4satProp = new SimpleDoubleProperty();
    DoubleProperty a4sunProp = new SimpleDoubleProperty();

    NumberBinding a4Total = a4monProp.add(a4tueProp)
            .add(a4wedProp)
            .add(a4thuProp)
            .add(a4friProp)
            .add(a4satProp)
            .add(a4sunProp);

}
