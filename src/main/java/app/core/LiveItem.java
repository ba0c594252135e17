/*
 * Extends a common list row with the row's index in its list.
 */
package app.core;

/**
 * A list row that also knows its place in the list; choosers read the chosen value from it.
 */
public interface LiveItem extends ICommonListData {
    int getItemPosition();
}
