/*
 * Controller for the registration window. initialize wires the add button and sends two queries
 * over the shared client dolphin: one fills the farm combo box and one adds a widget for each
 * existing task. Pressing the add button with a farm selected asks TaskBuilder to create a task
 * and appends a widget for the first returned model. Widgets go into the activityRegister box in
 * the order their callbacks deliver them.
 */
package eu.dalvorix.apps.activity;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.widget.Widget;
import eu.dalvorix.spi.activity.ActivityRegistrationWidget;
import eu.dalvorix.spi.farm.FarmQuery;
import eu.dalvorix.spi.task.TaskBuilder;
import eu.dalvorix.spi.task.TaskQuery;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;
import org.openide.util.Exceptions;

public class ActivityRegistrationWindow implements Initializable {
    
    /**
     * Injected by FXMLLoader through its fx:id and null until loading finishes, which is why
     * widgets are only added from callbacks started in initialize.
     */
    @FXML private VBox activityRegister;
    @FXML ComboBox farmComboBox;
    @FXML Button btnAdd;
    
    /**
     * Backs the combo box and is filled by the farm query callback with one ListItem per returned
     * record.
     */
    ObservableList<ListItem> farmList = FXCollections
      .observableArrayList();

    
    void addActivityRegistrationWidget(Widget widget){
        activityRegister.getChildren().add(widget.getAsNode());
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        ClientDolphin dolphin = Connections.get().getClientDolphin();

        btnAdd.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
                @Override public void handle(MouseEvent e) {
                    // With no farm selected the press is ignored and no task request is sent.
                    if (farmComboBox.getValue() == null) {
                        return;
                    }
                    // The selected value is a ListItem whose toString is the farm name, so the
                    // builder receives the name, not the id; an item with id "f1" and name "North"
                    // sends "North".
                    new TaskBuilder(dolphin).build(farmComboBox.getValue().toString(), new OnFinishedHandlerAdapter() {
                        @Override
                        public void onFinished(List<ClientPresentationModel> models) {
                            // Only the first returned model becomes a widget, and an empty result
                            // adds nothing.
                            if (!models.isEmpty()) {
                                try {
                                    addActivityRegistrationWidget(new ActivityRegistrationWidget(models.iterator().next()));
                                } catch (IOException ex) {
                                    // A widget that fails to build is reported and skipped, and
                                    // the window keeps running.
                                    Exceptions.printStackTrace(ex);
                                }
                            }
                        }
                    });
                }
        });

        new FarmQuery(dolphin).farms(new OnFinishedHandlerAdapter() {
            
            @Override
            public void onFinishedData(List<Map> data) {
                // Each record supplies its "name" for display and its "URI" as the item id, both
                // cast to String; a missing key leaves that field null.
                for (Map record : data) {
                    String name = (String) record.get("name");
                    String id = (String) record.get("URI");
                    farmList.add(new ListItem(id, name));
                }
                // The items are set once, after the loop, so the combo box receives the complete
                // list.
                farmComboBox.setItems(farmList);
            }
        });
        
        new TaskQuery(dolphin).tasks(new OnFinishedHandlerAdapter() {
            @Override
            public void onFinishedData(List<Map> data) {
                for (Map record : data) {
                    try {
                        // Each existing task record becomes one widget built from its URI, name
                        // and date strings.
                        addActivityRegistrationWidget(new ActivityRegistrationWidget((String) record.get("URI"), (String) record.get("name"), (String) record.get("date")));
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        });
    }
    
        /**
         * Inner class pairing a farm id with its name. The ComboBox shows each item through
         * toString, so the name is what the user sees.
         */
        class ListItem {

        private final String id;
        private final String name;

        public ListItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
    
}
