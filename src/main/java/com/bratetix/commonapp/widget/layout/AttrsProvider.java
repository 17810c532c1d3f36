package com.bratetix.commonapp.widget.layout;

/**
 * A layout that carries LayoutAttrs read from its XML attributes (the Attr layouts).
 */
public interface AttrsProvider {
    LayoutAttrs getAttrs();
}
