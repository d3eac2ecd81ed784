/*
 * Groups a list of InternationalTopupProduct entries under a name, a sub-name and an image string;
 * InternationalTopupInfoResult holds two lists of these.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class InternationalTopupCategory implements Serializable {
    private String name;
    private String image;
    private String subName;
    /**
     * Null until setProducts is called, and the getter hands back this same list, so changes made
     * through it show here.
     */
    private List<InternationalTopupProduct> products;

    public String getImage() {
        return image;
    }
    public String getName() {
        return name;
    }
    public List<InternationalTopupProduct> getProducts() {
        return products;
    }
    public String getSubName() {
        return subName;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setProducts(List<InternationalTopupProduct> products) {
        this.products = products;
    }
    public void setSubName(String subName) {
        this.subName = subName;
    }

}
