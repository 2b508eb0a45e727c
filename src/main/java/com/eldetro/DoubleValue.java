package com.eldetro;

public final class DoubleValue implements Comparable {
    public double value;

    private static String suffixMarker;

    /**
     * Constructor.
     *
     */
    public DoubleValue(double value) {
        this.value = value;
    }

    /**
     * Constructor.
     *
     */
    public DoubleValue(String text) {
        value = Double.parseDouble(text);
    }

    /**
     * Compare two values.
     *
     */
    public int compareTo(Object something) {
        double otherValue = ((DoubleValue) something).value;

        if (value < otherValue) {
            return -1;
        } else if (value > otherValue) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Generate a string representation
     *
     */
    public final String toString() {
        return String.valueOf(value);
    }

    public void add(Object y) {
        // operands whose class name ends with the marker are added as DoubleValue, others as FloatValue
        if (y.getClass().getName().endsWith(suffixMarker)) {
            value += ((DoubleValue) y).value;
        } else {
            value += ((FloatValue) y).value;
        }
    }

    static {
        char[] chars = "Wa?\u000cVvX+\u0002Ov".toCharArray();
        int i = 0;
        // each character is XORed with a repeating five-value key
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 58;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        suffixMarker = new String(chars).intern();
    }
}
