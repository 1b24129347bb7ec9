/*
 * Tests whether a screen point falls inside a view.
 */
package com.torvivo.xiaobutv.modules.room.video.player.touch;

import android.view.View;

/**
 * 点击屏幕View范围是否匹配
 */
public class ViewHitTester {
    public static boolean isPointInView(float x, float y, View view) {
        int [] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // Edges are excluded, so a point on the border counts as outside; x and y must be screen
        // coordinates because the view's origin comes from getLocationOnScreen.
        return ((x > viewX && x < (viewX + view.getWidth())) && (y > viewY && y < (viewY + view.getHeight())));
    }
}
