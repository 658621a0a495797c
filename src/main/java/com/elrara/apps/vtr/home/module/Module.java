/*
 * Marker type for home list entries; EmptyModule carries no data.
 */
package com.elrara.apps.vtr.home.module;

public interface Module {

    class EmptyModule implements Module { }
}
