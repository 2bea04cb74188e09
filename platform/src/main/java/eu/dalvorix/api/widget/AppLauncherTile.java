/*
 * Lays out an image view above a title label in a vertical box; both start empty, and setTitle and
 * loadImage only swap their text and image.
 */
package eu.dalvorix.api.widget;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

/**
 * A launcher tile: an app's image above its title.
 */
public class AppLauncherTile extends VBox {

    private final ImageView image = new ImageView();
    private final Label title = new Label();

    public AppLauncherTile() {
        getChildren().addAll(image, title);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void loadImage(Image image) {
        this.image.setImage(image);
    }
}
