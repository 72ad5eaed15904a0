package com.prisario.mediaplayer.model.lock;

/**
 * 边界计算类
 * 主要是根据手指的x,y坐标来计算选中点的坐标位置
 */
public abstract class PatternGeometry {

    /**
     * 计算tail绘画直线的两点距离
     *
     * @param x1 点1x坐标
     * @param y1 点1y坐标
     * @param x2 点2x坐标
     * @param y2 点2y坐标
     * @return double
     */
    static double distance(double x1, double y1, double x2, double y2) {
        // Plain Euclidean distance between the two points.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 判断有无选中点
     * 按着到圆心的距离判断，假如两点之间的距离，小于设置的宽度，则判定为选中。
     *
     * @param pointx   点坐标x
     * @param pointy   点坐标y
     * @param radius   圆板宽度
     * @param selectx  选中的x坐标（手指坐标）
     * @param selecty  选中的y坐标（手指坐标）
     * @return boolean
     */
    static boolean isWithinRadius(double pointx, double pointy, double radius, double selectx, double selecty) {
        // Compares squared distances, so no square root is needed. A point exactly on the circle
        // counts as outside.
        double distance = (pointx - selectx) * (pointx - selectx) + (pointy - selecty) * (pointy - selecty);
        return distance < radius * radius;
    }

}
