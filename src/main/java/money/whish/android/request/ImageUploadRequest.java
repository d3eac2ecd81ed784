package money.whish.android.request;

/**
 * Body of account/profilepic: the same {id, data} upload as RequestAccountDetailsNew.ImageUpload.
 */
public class ImageUploadRequest extends RequestAccountDetailsNew.ImageUpload {
}
