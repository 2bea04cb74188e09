package eu.dalvorix.api.widget;

import javafx.scene.Node;

/**
 * A piece of user interface that a window or the shell places as one node.
 */
public interface Widget {

    Node getAsNode();
}
