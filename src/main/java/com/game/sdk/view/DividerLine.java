/*
 * Holds the endpoints of one divider segment that ExpandGridView records in onLayout and draws.
 */
package com.game.sdk.view;

public class DividerLine {
    public int xstart = 0;
    public int ystart = 0;
    public int xend = 0;
    public int yend = 0;
    
    public DividerLine(int xs, int ys, int xe, int ye) {
        xstart = xs;
        ystart = ys;
        xend = xe;
        yend = ye;
    }
}
