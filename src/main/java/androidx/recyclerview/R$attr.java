/*
 * Holds one generated int attribute constant named recyclerViewStyle.
 */
package androidx.recyclerview;

public final class R$attr {
    public static final int recyclerViewStyle = 2130903792;
}
