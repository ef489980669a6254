/*
 * Lets a fragment name the drawer menu item that MainActivity highlights for it.
 */
package ch.lorledex.dronemaps.basic_gui;

public interface NavigationItemProvider {
    int getNavigationId();
}
