/*
 * Converts dp to pixels by screen density, rounded: 10 dp at density 1.5 gives 15.
 */
package com.gallavik.utils;

import com.gallavik.Xlab;

public class SizeUtils {

    public static int dp2px(float dpValue) {
        float density = Xlab.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
