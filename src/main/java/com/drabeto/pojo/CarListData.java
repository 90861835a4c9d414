/*
 * Holds one car type from the car list reply with its rates, all kept as strings.
 */
package com.drabeto.pojo;

/**
 * A car type with its rates.
 */
public class CarListData {
    private String id;
    private String car_type;
    /**
     * Rates arrive as text: callers parse them before any arithmetic, and a key missing from the
     * reply leaves its field null.
     */
    private String fair;
    private String per_km;
    private String per_minute;
    private String min_fare;

    public String getId() {
        return id;
    }

    public String getCarType() {
        return car_type;
    }

    public String getFair() {
        return fair;
    }

    public String getPer_km() {
        return per_km;
    }

    public String getPer_minute() {
        return per_minute;
    }

    public String getMin_fare() {
        return min_fare;
    }
}
