/*
 * Provides decimal rounding through BigDecimal and a plain triple-loop matrix product with a
 * console printer.
 */
package org.jalvidex.geomapperdc.tool;

import java.math.BigDecimal;

public class LocalMath {

    /**
     * This is math class for local calculations ...
     */

    public static double round(double value, int places) {
        // valueOf uses the decimal text of the double, so round(2.675, 2) gives 2.68; HALF_UP
        // rounds away from zero, so -2.5 becomes -3.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Multiplier of two matrixes.
     */
    public static double[][] multiplyMatrices(double[][] firstMatrix, double[][] secondMatrix) {
        // A 2x3 times a 3x4 matrix gives a 2x4 result. The column count of the first matrix must
        // equal the row count of the second, and all rows must be the same length.
        double[][] product = new double[firstMatrix.length][secondMatrix[0].length];
        for(int row = 0; row < firstMatrix.length; row++) {
            for (int col = 0; col < secondMatrix[0].length; col++) {
                for(int inner = 0; inner < firstMatrix[0].length; inner++) {
                    // Sums into cells that Java initialises to 0.0.
                    product[row][col] += firstMatrix[row][inner] * secondMatrix[inner][col];
                }
            }
        }
        return product;
    }

    public static void displayProduct(double[][] product) {
        System.out.println("Product of two matrices is: ");
        for(double[] row : product){
            for(double column : row){
                System.out.print(column + "    ");
            }
            System.out.println();
        }
    }
}
