/*
 * Declares an empty class with no fields or methods.
 */
package com.raldelia.appHider.tools;

public class Symlink {
}
