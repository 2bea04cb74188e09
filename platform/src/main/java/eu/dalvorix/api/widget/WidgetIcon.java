package eu.dalvorix.api.widget;

import javafx.scene.layout.StackPane;

/**
 * The icon the shell shows for an app, made from its launcher tile.
 */
public class WidgetIcon extends StackPane {

    public WidgetIcon(AppLauncherTile tile) {
        super(tile);
    }
}
