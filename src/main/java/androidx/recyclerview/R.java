package androidx.recyclerview;

/**
 * The class that recyclerview's own classes name as the outer class of R$attr and R$styleable beside it.
 */
public final class R {
    private R() {
    }
}
