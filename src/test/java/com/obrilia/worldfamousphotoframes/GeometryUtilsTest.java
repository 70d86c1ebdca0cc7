/*
 * Checks two helpers on cases with exact answers, comparing doubles within 1e-9.
 */
package com.obrilia.worldfamousphotoframes;

import static org.junit.Assert.assertEquals;

import com.obrilia.worldfamousphotoframes.custom.GeometryUtils;
import com.obrilia.worldfamousphotoframes.custom.PointD;

import org.junit.Test;

public class GeometryUtilsTest {

    @Test
    public void distanceAndMidPoint() {
        // A 3-4-5 right triangle, so the distance is exactly 5.
        assertEquals(5, GeometryUtils.distance(0, 0, 3, 4), 1e-9);
        PointD mid = GeometryUtils.midPoint(0, 0, 4, 2);
        assertEquals(2, mid.x, 1e-9);
        assertEquals(1, mid.y, 1e-9);
    }
}
