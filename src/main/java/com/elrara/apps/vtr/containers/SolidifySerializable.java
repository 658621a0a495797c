/*
 * Marks types as Serializable under a shared name; it declares no members.
 */
package com.elrara.apps.vtr.containers;

import java.io.Serializable;

public interface SolidifySerializable extends Serializable {
}
