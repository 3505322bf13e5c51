/*
 * Stand-in for FullCanvas of Nokia's UI API, which no registry serves. It is a Canvas that
 * takes the whole screen, through MIDP 2.0's full-screen mode, and nothing more.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Lacks Nokia's key constants, such as KEY_SOFTKEY1.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
