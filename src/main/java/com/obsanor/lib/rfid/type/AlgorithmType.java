/*
 * Lists the two Q-value algorithms, each with a numeric value and a label.
 */
package com.obsanor.lib.rfid.type;

public enum AlgorithmType {

    FixedQ(0, "Fixed Q Value"),
    DynamicQ(1, "Dynamic Q Value");

    private int value;
    private String name;

    AlgorithmType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the constant whose value matches. Any value other than 0 or 1 falls back to
     * DynamicQ, so valueOf(5) gives DynamicQ, the same as valueOf(1).
     */
    public static AlgorithmType valueOf(int value) {
        AlgorithmType[] types = AlgorithmType.values();
        for (AlgorithmType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return DynamicQ;
    }

}
