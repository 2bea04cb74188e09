package eu.dalvorix.api.widget;

import javafx.beans.property.ObjectProperty;
import javafx.scene.Parent;
import javafx.stage.Stage;

/**
 * An app hosted by the desktop shell. The shell makes it, gives its stage the minimum size, then
 * calls init() and start(stage); the launcher shows its widget icon.
 */
public interface FXApplication extends Widget {

    void init() throws Exception;

    void start(Stage stage) throws Exception;

    void stop() throws Exception;

    double getMinWidth();

    double getMinHeight();

    @Override
    Parent getAsNode();

    WidgetIcon getWidgetIcon();

    void setWidgetIcon(WidgetIcon widgetIcon);

    ObjectProperty<WidgetIcon> widgetIconProperty();

    WidgetState getWidgetState();
}
