/*
 * Holds one slider menu entry: a display name and an icon kept as a boxed Integer, so the icon
 * stays null until set.
 */
package com.drabeto.utils;

public class SliderMenuModel {
    private String sliderMenuName;
    private Integer sliderMenuIcon;

    public void setSliderMenuIcon(Integer sliderMenuIcon) {
        this.sliderMenuIcon = sliderMenuIcon;
    }

    public Integer getSliderMenuIcon() {
        return sliderMenuIcon;
    }

    public void setSliderMenuName(String sliderMenuName) {
        this.sliderMenuName = sliderMenuName;
    }

    public String getSliderMenuName() {
        return sliderMenuName;
    }
}
