/*
 * An empty final class with no declared members.
 */
package com.raldelia.appHider.util;

public final class PackageUtil$$ExternalSyntheticApiModelOutline0 {
}
