/*
 * Checks the Activity app as a user sees it. start() brings up the back end with its shipped data
 * and launches the app through the shell once, and every test shares that running app. Nodes are
 * read by id or style class and touched only inside fx, on the JavaFX thread. waitFor polls until
 * the farms and tasks, which load asynchronously, appear. The add test stores a third task in the
 * shared back end, so the order test looks only at the first two rows.
 */
package eu.dalvorix.apps.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.dalvorix.api.widget.WidgetIcon;
import eu.dalvorix.stubs.HostedAppTest;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts the back-end stand-in and, through the shell stand-in, the Activity app against it. */
class ActivityAppTest extends HostedAppTest {

    /**
     * Set once before any test and shared by all of them.
     */
    static ActivityApp app;

    @BeforeAll
    static void start() throws Exception {
        app = (ActivityApp) host(ActivityApp.class);
    }

    /** The name and date each task widget in the window's column shows. */
    static List<String> tasksShown(Parent root) {
        // Each child of the column is cast to an HBox of Labels whose texts are joined by one
        // space, giving a task's name, a space and its date; call it on the JavaFX thread.
        return ((VBox) root.lookup("#activityRegister")).getChildren().stream()
                .map(widget -> ((HBox) widget).getChildren().stream().map(label -> ((Label) label).getText())
                        .collect(Collectors.joining(" ")))
                .collect(Collectors.toList());
    }

    @Test
    void startOpensTheWindowWithChooserAddAndTaskColumn() throws Exception {
        Parent root = app.getAsNode();
        Stage stage = (Stage) root.getScene().getWindow();
        assertTrue(stage.isShowing());
        assertEquals(960, stage.getMinWidth());
        assertEquals(600, stage.getMinHeight());
        assertTrue(root.lookup("#farmComboBox") instanceof ComboBox);
        assertTrue(root.lookup("#btnAdd") instanceof Button);
        assertTrue(root.lookup("#activityRegister") instanceof VBox);
    }

    @Test
    void launcherIconIsTheTasksTile() {
        WidgetIcon icon = app.getWidgetIcon();
        assertEquals("Tasks", ((Label) icon.lookup(".label")).getText());
        assertTrue(((ImageView) icon.lookup(".image-view")).getImage().getUrl().endsWith("/taskIcon.png"));
    }

    @Test
    void farmChooserListsEveryFarmByName() throws Exception {
        ComboBox<?> farms = (ComboBox<?>) app.getAsNode().lookup("#farmComboBox");
        // Two entries are expected, and the second farm's text is empty.
        waitFor(() -> farms.getItems().size() == 2);
        assertEquals(List.of("Oak Farm", ""), fx(() -> farms.getItems().stream().map(Object::toString)
                .collect(Collectors.toList())));
    }

    @Test
    void storedTasksShowInTheBackEndsOrder() throws Exception {
        waitFor(() -> tasksShown(app.getAsNode()).size() >= 2);
        assertEquals(List.of("Milking 2026-12-01", "Fencing 2026-12-03"), fx(() -> tasksShown(app.getAsNode()).subList(0, 2)));
    }

    @Test
    void addBuildsATaskForTheChosenFarmAndIgnoresAPressWithNoFarm() throws Exception {
        Parent root = app.getAsNode();
        ComboBox<?> farms = (ComboBox<?>) root.lookup("#farmComboBox");
        Button add = (Button) root.lookup("#btnAdd");
        waitFor(() -> farms.getItems().size() == 2 && tasksShown(root).size() == 2);
        // A primary-button press with a click count of one; copyFor makes the button both its
        // source and its target.
        MouseEvent press = new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null);
        // The first press, with no farm chosen, must add nothing. Choosing the first farm and
        // pressing again must add exactly one task, so three rows, not four, are expected.
        fx(() -> {
            add.fireEvent(press.copyFor(add, add));
            farms.getSelectionModel().select(0);
            add.fireEvent(press.copyFor(add, add));
            return null;
        });
        // The back end names a new task "Task for " plus the farm's name and dates it today.
        String added = "Task for Oak Farm " + LocalDate.now();
        waitFor(() -> tasksShown(root).size() > 2);
        assertEquals(List.of("Milking 2026-12-01", "Fencing 2026-12-03", added), fx(() -> tasksShown(root)));

        // A second instance in a fresh stage reloads from the back end, so finding the task there
        // shows it was stored, not only shown.
        ActivityApp restarted = fx(() -> {
            ActivityApp again = new ActivityApp();
            again.start(new Stage());
            return again;
        });
        waitFor(() -> tasksShown(restarted.getAsNode()).size() == 3);
        assertEquals(added, fx(() -> tasksShown(restarted.getAsNode()).get(2)));
    }
}
