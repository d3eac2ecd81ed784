/*
 * Wraps the nested ImageUpload type, which pairs an id with raw image bytes; the outer class has
 * no fields of its own. Lombok on the nested class generates getters, setters, an empty
 * constructor and a constructor taking id then data.
 */
package money.whish.android.request;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Holder of the profile image upload body (account/profile/v2/upload).
 */
public class RequestAccountDetailsNew implements Serializable {

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public static class ImageUpload implements Serializable {
    private String id;
    private byte[] data;

    /**
     * Appending the array prints its default form (type and hash code), not the bytes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ImageUpload{");
        sb.append("id='").append(id).append('\'');
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
}
