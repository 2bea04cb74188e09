/*
 * Loads ActivityRegistrationWidget.fxml with this object as controller, so the loader injects the
 * name and date labels that the constructor then fills. The presentation-model constructor reads
 * the URI, name and date attributes as strings and hands them to the string constructor.
 */
package eu.dalvorix.spi.activity;

import eu.dalvorix.api.widget.Widget;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;

import org.opendolphin.core.client.ClientPresentationModel;

/**
 * Shows one task: its name and date. Its node's id is the task's URI.
 */
public class ActivityRegistrationWidget implements Widget {

    @FXML
    private Label name;
    @FXML
    private Label date;

    private final Parent root;

    public ActivityRegistrationWidget(ClientPresentationModel task) throws IOException {
        this((String) task.getAt("URI").getValue(), (String) task.getAt("name").getValue(),
                (String) task.getAt("date").getValue());
    }

    public ActivityRegistrationWidget(String uri, String name, String date) throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("ActivityRegistrationWidget.fxml"));
        // Must come before load, or the labels stay null and setting their text fails.
        loader.setController(this);
        root = loader.load();
        root.setId(uri);
        this.name.setText(name);
        this.date.setText(date);
    }

    @Override
    public Node getAsNode() {
        return root;
    }
}
