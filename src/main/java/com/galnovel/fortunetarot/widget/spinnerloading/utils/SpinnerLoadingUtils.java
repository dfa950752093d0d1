package com.galnovel.fortunetarot.widget.spinnerloading.utils;

/**
 * Description: UtilSpinnerClass
 */
public class SpinnerLoadingUtils {

    /**
     * Get vector array for angle
     *
     * @param angle  angle to calculate
     * @param radius radius to calculate
     * @return vector
     */
    public static float[] getVector(float angle, float radius) {
        float[] result = new float[2];
        result[0] = (float) (Math.cos(angle) * radius);
        result[1] = (float) (Math.sin(angle) * radius);
        return result;
    }

    /**
     * Get distance between two points
     *
     * @param a point 1
     * @param b point 2
     * @return distance
     */
    public static float getDistance(float[] a, float[] b) {
        float diffX = a[0] - b[0];
        float diffY = a[1] - b[1];

        return (float) Math.sqrt((diffX * diffX) + (diffY * diffY));
    }

    /**
     * Get vector length
     *
     * @param a vector array to calculate
     * @return length
     */
    public static float getLength(float[] a) {
        return (float) Math.sqrt((a[0] * a[0]) + (a[1] * a[1]));
    }
}
