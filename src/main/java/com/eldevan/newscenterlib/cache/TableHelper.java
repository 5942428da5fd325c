/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.eldevan.newscenterlib.cache;

public class TableHelper {
}
