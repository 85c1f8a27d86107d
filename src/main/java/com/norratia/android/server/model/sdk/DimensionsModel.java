package com.norratia.android.server.model.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of a 2D rectangle.
 */
public class DimensionsModel {
    /**
     * Width of this rectangle.
     */
    @SerializedName("w")
    public int width = 0;

    /**
     * Height of this rectangle.
     */
    @SerializedName("h")
    public int height = 0;

    /**
     * Default constructor.
     *
     * Initializes the width and height to 0.
     */
    public DimensionsModel() {}

    /**
     * Constructor.
     *
     * @param width
     *            the width of the rectangle.
     * @param height
     *            the height of the rectangle.
     */
    public DimensionsModel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Two models are equal exactly when width and height both match; subclasses also pass the
     * instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof DimensionsModel)) {
            return false;
        }

        DimensionsModel other = (DimensionsModel)o;

        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Uses only the fields equals compares, so equal models hash alike; e.g. 1280x720 gives
        // (720 + 17) * 31 + 1280 = 24127.
        return (height + 17) * 31 + width;
    }

    /**
     * Copies both sizes from model into this instance; model must not be null.
     */
    public void sync(DimensionsModel model) {
        width = model.width;
        height = model.height;
    }
}
