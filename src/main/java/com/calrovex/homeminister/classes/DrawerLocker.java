/*
 * Lets other code ask an implementer to change a drawer's locked state with one boolean.
 */
package com.calrovex.homeminister.classes;

public interface DrawerLocker {

  void setDrawerLocked(boolean enabled);
}
