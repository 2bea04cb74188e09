package eu.dalvorix.api.widget;

/**
 * The state a hosted app hands to the shell to keep between sessions.
 */
public interface WidgetState {
}
