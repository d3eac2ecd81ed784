/*
 * Holds the texts for a profile screen: page title, account name, a profile image string, a delete
 * message with its button label, and a main button label. It also holds one nested
 * ResponseProfile. Every accessor here returns the stored value directly. Unlike ResponseProfile,
 * the delete strings in this class can therefore come back null.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ResponseMyProfile implements Serializable {
    private String pageTitle;
    private String accountName;
    private String profileImage;
    private String deleteMessage;
    private String deleteButton;
    private String button;
    /**
     * Nested profile; its own getters already turn null delete texts into empty strings and a null
     * field list into an empty list.
     */
    private ResponseProfile profile;

    public String getAccountName() {
        return accountName;
    }

    public String getButton() {
        return button;
    }

    public String getDeleteButton() {
        return deleteButton;
    }

    public String getDeleteMessage() {
        return deleteMessage;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public ResponseProfile getProfile() {
        return profile;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setDeleteButton(String deleteButton) {
        this.deleteButton = deleteButton;
    }

    public void setDeleteMessage(String deleteMessage) {
        this.deleteMessage = deleteMessage;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setProfile(ResponseProfile profile) {
        this.profile = profile;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
