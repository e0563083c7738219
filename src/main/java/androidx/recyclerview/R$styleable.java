/*
 * Groups generated int arrays with index constants, where each index constant names a position
 * within the array that shares its prefix.
 */
package androidx.recyclerview;

public final class R$styleable {
    public static final int[] ColorStateListItem = {16843173, 16843551, 2130903093};
    public static final int[] FontFamily = {2130903455, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903453, 2130903462, 2130903463, 2130903464, 2130904022};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
    /**
     * The RecyclerView_* indices run from 0 to 11, one for each entry of the twelve-entry
     * RecyclerView array; for example RecyclerView_spanCount = 10 picks its eleventh element.
     */
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
    /**
     * Its order must match the indices above: moving an entry without renumbering them would make
     * each lookup read a neighbouring value.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130903416, 2130903417, 2130903418, 2130903419, 2130903420, 2130903574, 2130903797, 2130903848, 2130903872};
}
