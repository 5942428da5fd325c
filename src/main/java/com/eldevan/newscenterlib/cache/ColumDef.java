/*
 * Holds the string constant for the standard row ID column name.
 */
package com.eldevan.newscenterlib.cache;

public final class ColumDef {
    public static final String _ID = "_id";
}
