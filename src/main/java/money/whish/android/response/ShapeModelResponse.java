/*
 * A plain bean for one rectangle: two doubles give its position and two give its size, and each is
 * read and written through its own getter and setter. No checks run, so a negative or zero size is
 * kept as given. Because it is Serializable, it can travel whole in an Intent extra or a Bundle.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * One rectangle of a section's shape on the event stage.
 */
public class ShapeModelResponse implements Serializable {

    private double xCoordinate;

    private double yCoordinate;

    private double width;

    private double height;

    public double getxCoordinate() {
        return xCoordinate;
    }

    public void setxCoordinate(double xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    public double getyCoordinate() {
        return yCoordinate;
    }

    public void setyCoordinate(double yCoordinate) {
        this.yCoordinate = yCoordinate;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
