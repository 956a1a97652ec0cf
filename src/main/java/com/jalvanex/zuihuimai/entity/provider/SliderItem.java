package com.jalvanex.zuihuimai.entity.provider;

import com.jalvanex.zuihuimai.entity.LapinSlideEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * List item holding a whole slide show, bound by SliderItemViewProvider.
 */
public class SliderItem {

    private List<LapinSlideEntity> lapinFocusItems = new ArrayList<>();

    public List<LapinSlideEntity> getLapinFocusItems() {
        return lapinFocusItems;
    }

    public void setLapinFocusItems(List<LapinSlideEntity> lapinFocusItems) {
        this.lapinFocusItems = lapinFocusItems;
    }
}
