/*
 * Stand-in for the desktop shell that hosts FXApplications: starts JavaFX and the one app whose
 * class is named on the command line.
 */
package eu.dalvorix.stubs;

import eu.dalvorix.api.widget.FXApplication;

import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.stage.Stage;

public class Shell {

    public static void main(String[] args) throws Exception {
        launch(args[0]);
    }

    /** Starts JavaFX, then the app in a stage of the app's minimum size; returns the app once started. */
    public static FXApplication launch(String appClass) throws Exception {
        CompletableFuture<FXApplication> started = new CompletableFuture<>();
        Platform.startup(() -> {
            try {
                FXApplication app = (FXApplication) Class.forName(appClass).getDeclaredConstructor().newInstance();
                Stage stage = new Stage();
                stage.setMinWidth(app.getMinWidth());
                stage.setMinHeight(app.getMinHeight());
                app.init();
                app.start(stage);
                started.complete(app);
            } catch (Exception e) {
                started.completeExceptionally(e);
            }
        });
        return started.get();
    }
}
