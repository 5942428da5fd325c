// Stand-in for UltimateRecyclerView's ObservableScrollState: which way the list moved during one
// touch (UP: the content moved up, scrollY grew).
package com.marshalchen.ultimaterecyclerview;

public enum ObservableScrollState {
    STOP, UP, DOWN
}
