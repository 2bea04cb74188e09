/*
 * Checks the Timesheet app through its window: start() launches it once against a freshly started
 * back end, and every test shares it. Helpers find the worker chooser, the entry table and each
 * row's day and total fields by id. A field id is a row id such as a2 followed by a day or by tot.
 * Every read or write of nodes runs through fx. Workers and entries arrive asynchronously, so
 * tests poll with waitFor before asserting.
 */
package eu.dalvorix.apps.timesheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.widget.WidgetIcon;
import eu.dalvorix.stubs.HostedAppTest;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opendolphin.core.PresentationModel;

/** Starts the back-end stand-in and, through the shell stand-in, the Timesheet app against it. */
class TimesheetAppTest extends HostedAppTest {

    static TimesheetApp app;

    @BeforeAll
    static void start() throws Exception {
        app = (TimesheetApp) host(TimesheetApp.class);
    }

    @SuppressWarnings("unchecked")
    static ComboBox<Object> workers() {
        return (ComboBox<Object>) app.getAsNode().lookup("#workerList");
    }

    @SuppressWarnings("unchecked")
    static TableView<Map> table() {
        return (TableView<Map>) app.getAsNode().lookup("#timesheetTable");
    }

    /** Each row of the table as its cells' text, once every cell is filled in. */
    static List<String> rowsShown() {
        // Each cell value goes through String.valueOf, so a cell not yet filled shows as "null"
        // and the row will not match until it is filled.
        return table().getItems().stream().map(row -> table().getColumns().stream()
                .map(column -> String.valueOf(column.getCellObservableValue(row).getValue()))
                .collect(Collectors.joining(" "))).collect(Collectors.toList());
    }

    /**
     * Waits for all three workers, then sets the chooser to each item whose text matches; the
     * labels are distinct, so that is one item.
     */
    static void chooseWorker(String label) throws Exception {
        waitFor(() -> workers().getItems().size() == 3);
        fx(() -> {
            workers().getItems().stream().filter(worker -> worker.toString().equals(label)).forEach(workers()::setValue);
            return null;
        });
    }

    static void type(Parent root, String row, String... days) throws Exception {
        // Day ids run from Monday to Sunday. The days given fill them in order and later fields
        // keep their text; more than seven days would run past the array.
        String[] ids = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
        fx(() -> {
            for (int i = 0; i < days.length; i++) {
                ((TextField) root.lookup("#" + row + ids[i])).setText(days[i]);
            }
            return null;
        });
    }

    static String total(Parent root, String row) {
        return ((TextField) root.lookup("#" + row + "tot")).getText();
    }

    @Test
    void startOpensFourRowsOfDaysWithTotalsTheWorkerChooserAndTheTable() {
        Parent root = app.getAsNode();
        Stage stage = (Stage) root.getScene().getWindow();
        assertTrue(stage.isShowing());
        assertEquals(960, stage.getMinWidth());
        assertEquals(600, stage.getMinHeight());
        // Four rows of seven days plus one total each make 4 × 8 = 32 fields.
        assertEquals(32, root.lookupAll(".text-field").size());
        assertTrue(root.lookup("#a4tot") instanceof TextField);
        assertTrue(workers() != null && table() != null);
    }

    @Test
    void launcherIconIsTheTimesheetTile() {
        WidgetIcon icon = app.getWidgetIcon();
        assertEquals("Timesheet", ((Label) icon.lookup(".label")).getText());
        assertTrue(((ImageView) icon.lookup(".image-view")).getImage().getUrl().endsWith("/timeIcon.png"));
    }

    @Test
    void workersAreListedOnceEachUnderTheirFarmOrItsUri() throws Exception {
        waitFor(() -> workers().getItems().size() >= 3);
        // The pause gives any duplicate time to arrive before the list is checked, and sorting
        // makes the check independent of arrival order. A worker whose farm has no name is
        // labelled with the farm's URI.
        Thread.sleep(300);
        assertEquals(List.of("Anna@Oak Farm", "Bert@Oak Farm", "Carl@farm/2"),
                fx(() -> workers().getItems().stream().map(Object::toString).sorted().collect(Collectors.toList())));
    }

    @Test
    void choosingAWorkerListsItsEntriesAndAnotherReplacesThem() throws Exception {
        chooseWorker("Anna@Oak Farm");
        List<String> anna = List.of("Anna 2026-12-14 Milking", "Anna 2026-12-15 Feeding");
        waitFor(() -> rowsShown().equals(anna));
        chooseWorker("Bert@Oak Farm");
        // Choosing Bert must replace Anna's rows, not add to them.
        waitFor(() -> rowsShown().equals(List.of("Bert 2026-12-14 Harvest")));
        assertEquals(List.of("Name", "Date", "Activity"),
                fx(() -> table().getColumns().stream().map(TableColumn::getText).collect(Collectors.toList())));
    }

    @Test
    void choosingAnEntryCopiesItIntoSelectedTimeSheet() throws Exception {
        chooseWorker("Anna@Oak Farm");
        // Selecting only once the second row is entry/2 makes sure the selection hits that entry.
        waitFor(() -> table().getItems().size() == 2 && "entry/2".equals(table().getItems().get(1).get("URI")));
        fx(() -> {
            table().getSelectionModel().select(1);
            return null;
        });
        // The app shares this process-wide connection, so its SelectedTimeSheet model is visible
        // here; the copy arrives later, hence the wait.
        PresentationModel selected = Connections.get().getClientDolphin().getAt("SelectedTimeSheet");
        waitFor(() -> "entry/2".equals(selected.getAt("URI").getValue()));
        assertEquals(List.of("Anna", "2026-12-15", "6", "regular", "Feeding"), fx(() -> List.of("name", "date", "hours",
                "hourType", "description").stream().map(name -> selected.getAt(name).getValue()).collect(Collectors.toList())));
    }

    @Test
    void eachRowTotalsItsDaysAndCountsTextThatIsNoNumberAsZero() throws Exception {
        Parent root = app.getAsNode();
        // 8 + 7.5 + 8 + 8 + 6 + 0 + 0 = 37.5; totals print as decimals, so a lone 1 gives "1.0".
        type(root, "a2", "8", "7.5", "8", "8", "6", "0", "0");
        type(root, "a3", "1");
        assertEquals("37.5", fx(() -> total(root, "a2")));
        assertEquals("1.0", fx(() -> total(root, "a3")));
        // Monday becomes "x" and Tuesday becomes empty, both counted as zero, leaving 8 + 8 + 6 +
        // 0 + 0 = 22.0.
        type(root, "a2", "x", "");
        assertEquals("22.0", fx(() -> total(root, "a2")));
    }

    @Test
    void timesheetRowLayoutTotalsItsDays() throws Exception {
        // The row layout loaded by itself, outside the app, still totals: five eights make 40.0,
        // and clearing Monday leaves 32.0.
        Parent row = fx(() -> FXMLLoader.load(TimesheetRow.class.getResource("TimesheetRow.fxml")));
        type(row, "a1", "8", "8", "8", "8", "8", "", "");
        assertEquals("40.0", fx(() -> total(row, "a1")));
        type(row, "a1", "");
        assertEquals("32.0", fx(() -> total(row, "a1")));
    }
}
