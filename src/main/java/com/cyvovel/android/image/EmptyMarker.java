/*
 * Holds no fields or methods.
 */
package com.cyvovel.android.image;

class EmptyMarker {
}
