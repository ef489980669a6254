/*
 * Static helpers that expand, hide or test a Material bottom sheet through its
 * BottomSheetBehavior, treating a null behavior as a no-op.
 */
package ch.lorledex.utilities.utilities;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetUtility {
    private BottomSheetUtility() {}

    /**
     * Does nothing for null or when the sheet is already expanded, so setState is only called on a
     * real change.
     */
    public static void expandBottomSheet(BottomSheetBehavior<?> sheetBehavior) {
        if (sheetBehavior != null && !isBottomSheetExpanded(sheetBehavior)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Only an expanded, hideable sheet is hidden. A collapsed sheet, or one that is not hideable,
     * keeps its state.
     */
    public static void hideBottomSheet(BottomSheetBehavior<?> sheetBehavior) {
        if (isBottomSheetExpanded(sheetBehavior) && sheetBehavior.isHideable()) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    public static boolean isBottomSheetExpanded(BottomSheetBehavior<?> sheetBehavior) {
        return sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }
}
