/*
 * Provides the timesheet as an application the host can launch. It builds a launcher tile with a
 * title and icon and exposes it through an observable widget icon. On start it loads the timesheet
 * FXML view with a fresh TimesheetController and shows it in the given stage. Closing that stage
 * ends the whole process.
 */
package eu.dalvorix.apps.timesheet;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.widget.AppLauncherTile;
import eu.dalvorix.api.widget.FXApplication;
import eu.dalvorix.api.widget.WidgetIcon;
import eu.dalvorix.api.widget.WidgetState;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class TimesheetApp implements FXApplication {

    private static final double MIN_WIDTH = 960d;
    private static final double MIN_HEIGHT = 600d;

    /**
     * The initial WidgetIcon is built around this tile, which the constructor then gives a title
     * and image.
     */
    private final AppLauncherTile launcherTile = new AppLauncherTile();
    private final ObjectProperty<WidgetIcon> widgetIcon = new SimpleObjectProperty<>(new WidgetIcon(launcherTile));

    private Parent root;
    Image timeIcon = new Image("/eu/dalvorix/apps/timesheet/timeIcon.png");

    public TimesheetApp() {
        launcherTile.setTitle("Timesheet");
        // timeIcon is already loaded here because field initializers run before the constructor
        // body.
        launcherTile.loadImage(timeIcon);
    }

    @Override
    public void init() throws Exception {
    }

    @Override
    public void start(Stage stage) throws Exception {
        // Platform.exit stops the JavaFX toolkit, and System.exit(0) then ends the JVM with status
        // 0 even if non-daemon threads are still running.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent t) {
                Platform.exit();
                System.exit(0);
            }
        });
        Connections.get();
        FXMLLoader loader = new FXMLLoader(getClass().getResource("Timesheet.fxml"));
        TimesheetController controller = new TimesheetController();       
        // Setting the controller before load() makes FXMLLoader inject this instance's @FXML
        // fields and call its initialize, so the view must be loaded after this line.
        loader.setController(controller);
        root = loader.load();

        Scene scene = new Scene(root);
        stage.setScene(scene);
        stage.show();
    }

    @Override
    public void stop() throws Exception {
    }

    @Override
    public double getMinWidth() {
        return MIN_WIDTH;
    }

    @Override
    public double getMinHeight() {
        return MIN_HEIGHT;
    }

    @Override
    public Parent getAsNode() {
        // Null until start has loaded the view.
        return root;
    }

    @Override
    public WidgetIcon getWidgetIcon() {
        return widgetIcon.get();
    }

    @Override
    public void setWidgetIcon(WidgetIcon widgetIcon) {
        this.widgetIcon.setValue(widgetIcon);
    }

    @Override
    public ObjectProperty<WidgetIcon> widgetIconProperty() {
        return widgetIcon;
    }

    @Override
    public WidgetState getWidgetState() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
