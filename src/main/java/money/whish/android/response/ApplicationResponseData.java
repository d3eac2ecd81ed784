/*
 * Holds one page of an application form: the list of ApplicationFieldResponse fields, the page
 * index, whether another page follows, and the id, image, submit text and url. Most fields are
 * public and also have getters and setters, so they can be read either way; hasNextPage and
 * showStar are private and only reachable through their accessors.
 */
package money.whish.android.response;

import java.util.List;

public class ApplicationResponseData extends ItemDataResponse {
    /**
     * Public, so code can read or replace the list directly without going through setFields;
     * nothing guards against null.
     */
    public List<ApplicationFieldResponse> fields;
    /**
     * Defaults to false, so a response that never sets it reads as the last page.
     */
    private boolean hasNextPage;
    public long id;
    public String image;
    public int pageIndex;
    private boolean showStar;
    public String submit;
    public String url;

    public List<ApplicationFieldResponse> getFields() {
        return this.fields;
    }

    public long getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public String getSubmit() {
        return this.submit;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isHasNextPage() {
        return this.hasNextPage;
    }

    public boolean isShowStar() {
        return this.showStar;
    }

    public void setFields(List<ApplicationFieldResponse> fields) {
        this.fields = fields;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setShowStar(boolean showStar) {
        this.showStar = showStar;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
