/*
 * Field description for image input: minimum and maximum image counts, optional size and quality
 * limits, a deletable flag and a list of Image entries. The size and quality getters replace a
 * missing value with a fixed default, so callers always get a number back.
 */
package money.whish.android.response;

import java.util.List;

public class ResponseImageField extends ResponseBaseField {
    private int minImage;
    private int maxImage;
    private Long maxWidth;
    private Long maxHeight;
    private Long quality;
    /**
     * Initialised to true, rather than the Java default of false that a plain boolean field would
     * have.
     */
    private boolean deletable = true;
    private List<Image> images;

    public List<Image> getImages() {
        return images;
    }

    public Long getMaxHeight() {
        // Null falls back to 512. The conditional unboxes a set value and boxes the result again,
        // so this never returns null. For example, no maxHeight gives 512, while 300 gives 300.
        return maxHeight==null?512:maxHeight;
    }

    public int getMaxImage() {
        return maxImage;
    }

    public Long getMaxWidth() {
        // Same rule as the height: null gives 512, and any set value is returned as is.
        return maxWidth==null?512:maxWidth;
    }

    public int getMinImage() {
        return minImage;
    }

    public Long getQuality() {
        // Null gives 100; a set value is returned unchanged.
        return quality==null?100:quality;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setMaxHeight(Long maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxImage(int maxImage) {
        this.maxImage = maxImage;
    }

    public void setMaxWidth(Long maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinImage(int minImage) {
        this.minImage = minImage;
    }

    public void setQuality(Long quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset limits show as null here even though the getters report
        // 512 or 100.
        return "ResponseImageField{" +
                "images=" + images +
                ", minImage=" + minImage +
                ", maxImage=" + maxImage +
                ", maxWidth=" + maxWidth +
                ", maxHeight=" + maxHeight +
                ", quality=" + quality +
                ", deletable=" + deletable +
                '}';
    }

    //alias of BaseDocument
    public static class Image extends BaseDocument {
    }
}
