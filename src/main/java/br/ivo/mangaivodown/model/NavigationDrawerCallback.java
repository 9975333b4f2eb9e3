/*
 * Callbacks for three drawer buttons and a list item picked by position.
 */
package br.ivo.mangaivodown.model;

public interface NavigationDrawerCallback {

    void onFavorite();
    
    void onDownloading();
    
    void onSettings();
    
    void onNavigationDrawerItemSelected(int position);
}
