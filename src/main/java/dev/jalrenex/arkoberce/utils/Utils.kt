/*
 * Helpers for angle and density conversion and for number formatting. createModel writes a
 * Wavefront OBJ box whose size comes from its three arguments.
 */
package dev.jalrenex.arkoberce.utils

import android.content.Context
import java.util.Locale

/**
 * Locale.ENGLISH always uses '.' as the decimal separator, whatever the device locale, so OBJ
 * parsers can read the numbers.
 */
private fun myFormat(d: Double) = String.format(Locale.ENGLISH, "%.6f", d)

/**
 * The result is a Double. For example, 180f gives π.
 */
fun toRad(degree: Float) = degree * Math.PI / 180

/**
 * For example, a density of 2.0 and 10 dp gives 20f pixels.
 */
fun toPx(context: Context, dp: Int) = context.resources.displayMetrics.density * dp

/**
 * For example, [1.5f] gives "[1.500000]".
 */
fun toString(array: FloatArray): String {
    return array.map { myFormat(it.toDouble()) }.toString()
}

/**
 * The box is centered on the origin in x and z and rises from 0 to y. For example, x = 2 puts its
 * vertices at ±1.000000. It has four side faces and a top face.
 */
fun createModel(x: Double, z: Double, y: Double): String {
    val px = myFormat(x / 2)
    val pz = myFormat(z / 2)
    val py = myFormat(y)

    return """
            mtllib carpet_9.mtl
            o Cube_Cube.002
            v -$px 0 $pz
            v -$px $py $pz
            v -$px 0 -$pz
            v -$px $py -$pz
            v $px 0 $pz
            v $px $py $pz
            v $px 0 -$pz
            v $px $py -$pz
            vt 0.375000 0.000000
            vt 0.625000 0.000000
            vt 0.625000 0.250000
            vt 0.375000 0.250000
            vt 0.625000 0.500000
            vt 0.375000 0.500000
            vt 0.625000 0.750000
            vt 0.375000 0.750000
            vt 0.625000 1.000000
            vt 0.375000 1.000000
            vt 0.000000 0.000000
            vt 1.000000 0.000000
            vt 1.000000 1.000000
            vt 0.000000 1.000000
            vn -1.0000 0.0000 0.0000
            vn 0.0000 0.0000 -1.0000
            vn 1.0000 0.0000 0.0000
            vn 0.0000 0.0000 1.0000
            vn 0.0000 1.0000 0.0000
            usemtl carpet
            s off
            f 1/1/1 2/2/1 4/3/1 3/4/1
            f 3/4/2 4/3/2 8/5/2 7/6/2
            f 7/6/3 8/5/3 6/7/3 5/8/3
            f 5/8/4 6/7/4 2/9/4 1/10/4
            f 8/11/5 4/12/5 2/13/5 6/14/5
        """.trimIndent()
}
