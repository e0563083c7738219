/*
 * Holds a 2D offset that calculateTranslation overwrites by rotating an input vector. Equality and
 * hashing compare both coordinates exactly.
 */
package dev.jalrenex.arkoberce.utils

import kotlin.math.cos
import kotlin.math.sin

class Translation(
    y: Double,
    x: Double
) {

    var y: Double = y
        private set

    var x: Double = x
        private set

    /**
     * The angle a is in radians. Each call replaces x and y and does not add to them. For example,
     * a = π/2 with dx = 1 and dy = 0 gives x ≈ 0 and y = 1.
     */
    fun calculateTranslation(a: Double, dx: Double, dy: Double) {
        x = cos(a) * dx - sin(a) * dy
        y = dx * sin(a) + dy * cos(a)
    }

    fun getXf() = x.toFloat()

    fun getYf() = y.toFloat()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Translation) {
            return false
        }
        // Double.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with hashCode.
        if (y.compareTo(other.y) != 0) {
            return false
        }
        if (x.compareTo(other.x) != 0) {
            return false
        }
        return true
    }

    override fun hashCode(): Int = y.hashCode() * 31 + x.hashCode()

    override fun toString(): String = "Translation(y=$y, x=$x)"
}
