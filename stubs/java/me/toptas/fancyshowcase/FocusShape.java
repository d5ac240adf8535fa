// Stand-in for the FancyShowCaseView library's FocusShape: the shape of the highlight around the
// focused view.
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE
}
