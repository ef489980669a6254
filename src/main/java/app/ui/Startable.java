package app.ui;

/**
 * Interface for components that can navigate to the first fragment
 */
public interface Startable {
    /**
     * Single-method navigation contract.
     */
    void showFirstFragment();
}
