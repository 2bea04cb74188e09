/*
 * Hosts the task registration screen as a launchable widget. The constructor gives the launcher
 * tile the title "Tasks" and an icon. start builds the window from ActivityRegistrationWindow.fxml
 * with an ActivityRegistrationWindow controller and keeps the loaded root for getAsNode, which
 * returns null until start has run.
 */
package eu.dalvorix.apps.activity;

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

/**
 * The Activity registration app
 * 
 */
public class ActivityApp implements FXApplication {

    private static final double MIN_WIDTH = 960; 
    private static final double MIN_HEIGHT = 600;
    
    private final AppLauncherTile launcherTile = new AppLauncherTile();
    /**
     * Starts with an icon wrapping the launcher tile, so getWidgetIcon returns that until
     * setWidgetIcon replaces it.
     */
    private final ObjectProperty<WidgetIcon> widgetIcon = new SimpleObjectProperty<>(new WidgetIcon(launcherTile));
    
    private Parent root;
    /**
     * Field initializers run before the constructor body, so this image already exists when the
     * constructor hands it to the tile.
     */
    Image taskIcon = new Image("/eu/dalvorix/apps/activity/taskIcon.png");

    public ActivityApp() {
        launcherTile.setTitle("Tasks");
        launcherTile.loadImage(taskIcon);
    }
    
    @Override
    public void init() throws Exception {

    }

    @Override
    public void stop() throws Exception {

    }

    @Override
    public void start(Stage stage) throws Exception {
        
        // Closing the window ends the whole program, because System.exit(0) stops the JVM as well
        // as the JavaFX platform.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent t) {
                Platform.exit();
                System.exit(0);
            }
        });
        
        // make sure the connections are initialised
        Connections.get();

        FXMLLoader loader = new FXMLLoader(getClass().getResource("ActivityRegistrationWindow.fxml"));
        // The controller is set before load, so the FXML may not name its own controller class;
        // load injects the @FXML fields and then calls initialize on it.
        ActivityRegistrationWindow controller = new ActivityRegistrationWindow();
        loader.setController(controller);
        root = loader.load();
        
        Scene scene = new Scene(root);
        stage.setScene(scene);

        stage.show();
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
        return root;
    }

    @Override
    public WidgetIcon getWidgetIcon(){
        return widgetIcon.get();
    }

    public void setWidgetIcon(WidgetIcon widgetIcon){
        this.widgetIcon.setValue(widgetIcon);
    }

    public ObjectProperty<WidgetIcon> widgetIconProperty(){
        return widgetIcon;
    }
    
    @Override
    public WidgetState getWidgetState() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    
}
