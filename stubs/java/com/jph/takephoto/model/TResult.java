// Stand-in for the TakePhoto library (com.jph.takephoto, not served by any registry): the pictures of one pick.
package com.jph.takephoto.model;

import java.util.ArrayList;
import java.util.List;

public class TResult {
    private final List<TImage> images;

    private TResult(List<TImage> images) {
        this.images = images;
    }

    public static TResult of(List<TImage> images) {
        return new TResult(new ArrayList<>(images));
    }

    public List<TImage> getImages() {
        return images;
    }
}
