/*
 * Declares a class that has no members and no behaviour.
 */
package com.eldevan.common.widget;

public class VersionUpdateDialog {
}
