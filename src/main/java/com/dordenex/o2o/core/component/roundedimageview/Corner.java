/*
 * Annotation type holding four corner constants, numbered clockwise from top left as zero to
 * three.
 */
package com.dordenex.o2o.core.component.roundedimageview;

/**
 * 圆角图标的位置
 */

public @interface Corner {
    int TOP_LEFT = 0x0;
    int TOP_RIGHT = 0x1;
    int BOTTOM_RIGHT = 0x2;
    int BOTTOM_LEFT = 0x3;
}
