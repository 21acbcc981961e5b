/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.velrivel.tknown.menuview;

public class MMenuContainer {
}
