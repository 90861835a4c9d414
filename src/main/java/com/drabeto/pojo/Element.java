package com.drabeto.pojo;

/**
 * One origin-destination pair of the distance matrix.
 */
public class Element {
    private String status;
    private Value distance;
    private Value duration;

    public String getStatus() {
        return status;
    }

    public Value getDistance() {
        return distance;
    }

    public Value getDuration() {
        return duration;
    }

    /**
     * A distance (metres) or a duration (seconds), with its text.
     */
    public static class Value {
        private String text;
        private Integer value;

        public Integer getValue() {
            return value;
        }
    }
}
