package com.jalvivio.layout_managers;

/**
 * A layout manager whose user scrolling can be switched per direction.
 */
public interface ScrollControlable {

    void setScrollEnable(boolean vertical, boolean horizontal);
}
