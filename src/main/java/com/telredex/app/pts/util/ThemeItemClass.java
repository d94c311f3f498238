package com.telredex.app.pts.util;

import com.telredex.packet.pts.ThemeItem;

/**
 * A thumbnail's tag: its theme and the row it belongs to.
 */
public class ThemeItemClass {
    public ThemeItem item;
    public ThemeItem[] items;
}
