/*
 * Declares an empty final class with no members.
 */
package com.pridatia.ads.omoshiroilib.ui;

public final class Placeholder {
}
