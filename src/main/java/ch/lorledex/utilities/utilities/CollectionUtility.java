/*
 * Static helpers for lists, arrays, sets, stacks and sparse arrays. They cover null-tolerant
 * emptiness checks, copying and converting between arrays and collections, element-wise arithmetic
 * on number lists, joining to strings and finding the most frequent element. Most methods treat
 * null input as empty and return a new ArrayList or HashSet instead of throwing. The pairwise
 * arithmetic methods first call checkListsEqualSize, and appendElementsToArray relies on
 * copyToBiggerArray for its enlarged target.
 */
package ch.lorledex.utilities.utilities;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Kleine Hilfsklasse, um mit Collections zu arbeiten - besonders mit Arrays.
 */
public class CollectionUtility {
    private CollectionUtility() {}

    /**
     * The elements are added to the end of source in array order, so source must be a modifiable
     * list.
     */
    public static <T> void appendArrayElementsToList(T[] appendix, List<T> source) {
        source.addAll(Arrays.asList(appendix));
    }

    /**
     * A new array is returned and source is left unchanged. With a source of length 2 and an
     * appendix of length 3, the copy has length 5: source fills indexes 0 to 1 and the appendix
     * fills 2 to 4. The runtime type comes from appendixType, so source elements must fit it.
     */
    public static <T> T[] appendElementsToArray(T[] source, T[] appendix, Class<T> appendixType) {
        final int sourceSize = source.length;

        //here all elements will be inserted into the array
        final T[] copy = copyToBiggerArray(source, appendix.length, appendixType);

        //the additional elements will be copied into the array. The source is the appendix, the target is the empty space within the new array
        System.arraycopy(appendix, 0, copy, sourceSize, appendix.length);

        return copy;
    }

    /**
     * Guards the pairwise methods so that an index from one list always exists in the other.
     */
    private static void checkListsEqualSize(List<?> list1, List<?> list2) {
        final boolean itemsEqualSize = (list1.size() == list2.size());
        if (!itemsEqualSize) {
            throw new IllegalArgumentException("The lists need to be of equal length!");
        }
    }

    public static void clearStack(Stack<?> stack) {
        while (!stack.empty()) {
            stack.pop();
        }
    }

    /**
     * Null or empty input returns 0 instead of dividing by zero. For [1, 2, 4] the sum is 7.0 and
     * the result is 7.0 / 3, about 2.33.
     */
    public static <T extends Number> double computeAverage(List<T> values) {
        double sum = 0;

        if (isNullOrEmpty(values)) {
            return 0;
        }

        for (Number value : values) {
            sum += value.doubleValue();
        }

        return sum / values.size();
    }

    /**
     * This is plain double division, so a zero divider gives Infinity or NaN per element instead
     * of throwing.
     */
    public static <T extends Number> List<Double> computeDivisionPerElement(List<T> values, T divider) {
        final List<Double> result = new ArrayList<>();
        final int size = values.size();

        for (int index = 0; index < size; index++) {
            final double target = values.get(index).doubleValue() / divider.doubleValue();
            result.add(index, target);
        }

        return result;
    }

    /**
     * Multiplies elements at matching indexes. For [2, 3] and [4, 5] the result is [8.0, 15.0],
     * and lists of different lengths throw IllegalArgumentException.
     */
    public static <T extends Number> List<Double> computeProductPerElement(List<T> factorList1, List<T> factorList2) {
        checkListsEqualSize(factorList1, factorList2);

        final List<Double> result = new ArrayList<>();
        final int size = factorList1.size();

        for (int index = 0; index < size; index++) {
            final double target = factorList1.get(index).doubleValue() * factorList2.get(index).doubleValue();
            result.add(index, target);
        }

        return result;
    }

    /**
     * Adds elements at matching indexes. For [1, 2] and [3, 4] the result is [4.0, 6.0].
     */
    public static <T extends Number> List<Double> computeSumPerElement(List<T> list1, List<T> list2) {
        //the two lists need to have identical structure

        checkListsEqualSize(list1, list2);

        final List<Double> result = new ArrayList<>();
        final int size = list1.size();

        for (int index = 0; index < size; index++) {
            final double target = list1.get(index).doubleValue() + list2.get(index).doubleValue();
            result.add(index, target);
        }

        return result;
    }

    /**
     * Null elements and elements whose text is empty are skipped, and each kept value is followed
     * by the separator. The last separator is then cut off. For ["a", null, "b"] with ",", the
     * builder holds "a,b," and the result is "a,b".
     */
    public static String concatListToString(List<?> list, String separator) {
        if (isNullOrEmpty(list)) {
            return "";
        } else {
            final StringBuilder builder = new StringBuilder();

            for (Object value : list) {
                if (value == null) {
                    continue;
                }

                final String stringValue = value.toString();

                if (StringUtility.isNullOrEmpty(stringValue)) {
                    continue;
                }

                builder.append(stringValue);
                builder.append(separator);
            }

            //remove separator at end
            final int lastIndexOfSeparator = builder.lastIndexOf(separator);
            final boolean hasElements = builder.length() != 0;
            final boolean hasValidLastIndex = lastIndexOfSeparator != -1;

            final String value;
            if (hasElements && hasValidLastIndex) {
                value = builder.substring(0, lastIndexOfSeparator);
            } else {
                value = builder.toString();
            }

            return value;
        }
    }

    /**
     * A null needle matches a null element. Any other needle is compared with equals, and the
     * search stops at the first match.
     */
    public static <Type> boolean contains(Type[] haystack, Type needle) {
        if (isNullOrEmpty(haystack)) {
            return false;
        }

        for (Type value : haystack) {
            if (value == null) {
                if (needle == null) {
                    return true;
                }
            } else if (value.equals(needle)) {
                return true;
            }
        }

        return false;
    }

    /** Bildet automatisch aus dem übergebenen Array ein neues Array, das erweitert werden kann. */
    @SuppressLint("unchecked")
    private static <T> T[] copyToBiggerArray(T[] source, int spaceNeeded, Class<T> targetType) {
        // The source is copied to the front, and the spaceNeeded extra slots at the end stay null
        // for the caller to fill.
        final int size = source.length + spaceNeeded;
        final T[] copy = (T[]) Array.newInstance(targetType, size);
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    /**
     * The same value instance is placed at every index. A negative size makes the ArrayList
     * constructor throw IllegalArgumentException.
     */
    public static <T> List<T> createInitializedList(T value, int size) {
        final List<T> list = new ArrayList<>(size);

        for (int index = 0; index < size; index++) {
            list.add(value);
        }

        return list;
    }

    /**
     * Counts each element in a HashMap, which also accepts null as a key, and then keeps the first
     * entry with the highest count. On a tie, HashMap iteration order decides, not input order. An
     * empty collection returns null, which looks the same as a null element winning.
     */
    public static <T> T getMostCommonElement(Collection<T> values) {
        final Map<T, Integer> occurences = new HashMap<>();

        //step 1: count occurences
        for (final T value : values) {
            if (occurences.containsKey(value)) {
                final int current = occurences.get(value);
                occurences.put(value, current + 1);
            } else {
                occurences.put(value, 1);
            }
        }

        //step 2: find most common element
        T mostCommon = null;
        int maxOccurences = 0;

        for (T value : occurences.keySet()) {
            final int occurenceCount = occurences.get(value);
            if (occurenceCount > maxOccurences) {
                mostCommon = value;
                maxOccurences = occurenceCount;
            }
        }

        return mostCommon;
    }

    /**
     * Fills and returns the same array, not a copy.
     */
    public static <T> T[] initializeArrayElements(T[] array, T value) {
        Arrays.fill(array, value);
        return array;
    }

    public static boolean isNullOrEmpty(Collection<?> input) {
        return (input == null || input.size() == 0);
    }

    public static boolean isNullOrEmpty(Map<?,?> input) {
        return (input == null || input.size() == 0);
    }

    public static boolean isNullOrEmpty(SparseArray<?> input) {
        return (input == null || input.size() == 0);
    }

    public static boolean isNullOrEmpty(boolean[] input) {
        return (input == null || input.length == 0);
    }

    public static boolean isNullOrEmpty(Object[] input) {
        return (input == null || input.length == 0);
    }

    /**
     * An empty or null argument array counts as true, and so does any single null or empty
     * collection within it.
     */
    public static boolean isOneNullOrEmpty(Collection<?>... values) {
        if (isNullOrEmpty(values)) {
            return true;
        } else {
            for (final Collection<?> value : values) {
                if (isNullOrEmpty(value)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * True only for exactly one element. Null and empty give false.
     */
    public static boolean isSingle(Collection<?> input) {
        if (isNullOrEmpty(input)) {
            return false;
        } else {
            return input.size() == 1;
        }
    }

    /** Utility-Method for: nullValueProtection */
    public static <T> List<T> nvl(List<T> input) {
        if (input == null) {
            return new ArrayList<>();
        }

        return input;
    }

    /**
     * Returns a new, shallow ArrayList, so changes to the copy do not reach the original list. The
     * elements themselves are shared.
     */
    public static <T> List<T> safeCopy(List<T> original) {
        if (isNullOrEmpty(original)) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(original);
        }
    }

    @SuppressLint("unchecked")
    public static <T> T[] toArray(Collection<T> source, Class<T> targetType) {
        if (source == null || source.size() == 0) {
            return (T[]) Array.newInstance(targetType, 0);
        } else {
            return source.toArray((T[]) Array.newInstance(targetType, source.size()));
        }
    }

    @SuppressLint("unchecked")
    public static <T> List<T> toList(T... input) {
        if (input == null || input.length == 0) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(input));
        }
    }

    /**
     * The cast is unchecked and erased at runtime, so a wrong element type is not caught here. It
     * only fails with ClassCastException later, when the element is used as TargetType.
     */
    public static <TargetType> List<TargetType> toListWithCast(Object[] source, Class<TargetType> targetType) {
        if (source == null || source.length == 0) {
            return new ArrayList<>();
        } else {
            final List<TargetType> list = new ArrayList<>();
            for (Object element : source) {
                final TargetType castedElement;
                if (element == null) {
                    castedElement = null;
                } else {
                    castedElement = (TargetType) element;
                }

                list.add(castedElement);
            }

            return list;
        }
    }

    @SuppressLint("unchecked")
    public static <T> Set<T> toSet(T... values) {
        if (values == null || values.length == 0) {
            return new HashSet<>();
        } else {
            final List<T> input = Arrays.asList(values);
            return new HashSet<>(input);
        }
    }

    /**
     * Null elements become empty strings, so the result has the same size and index positions as
     * the input.
     */
    public static <T> List<String> toStringList(List<T> values) {
        final List<String> stringList = new ArrayList<>();

        if (isNullOrEmpty(values)) {
            return stringList;
        } else {
            for (final T value : values) {
                if (value == null) {
                    stringList.add("");
                } else {
                    final String stringValue = value.toString();
                    stringList.add(stringValue);
                }
            }

            return stringList;
        }
    }

    /**
     * indexOfKey returns a negative value for absent keys, so zero or more means present. A null
     * array gives false.
     */
    public static <T> boolean contains(SparseArray<T> values, int key) {
        if (values == null) {
            return false;
        }

        return values.indexOfKey(key) >= 0;
    }

    /**
     * Same key test as above, for a SparseIntArray.
     */
    public static boolean contains(SparseIntArray values, int key) {
        if (values == null) {
            return false;
        }

        return values.indexOfKey(key) >= 0;
    }
}
