/*
 * Maps item responses to a string type id and back, so Jackson can pick the concrete class for a
 * polymorphic item. On writing, idFromValue passes the object's runtime class to
 * idFromValueAndType. That method reads the item's type and returns it unchanged when it is a
 * known id, rewrites one case, and returns "unknown" for anything else. On reading, Jackson first
 * calls init with the declared base type, then typeFromId turns each incoming id into a concrete
 * class and specializes that base type with it. The superType field is the only shared state: init
 * sets it and each typeFromId call reads it.
 */
package money.whish.android.response;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

public class ItemResponseResolver extends TypeIdResolverBase {

    /**
     * Base type given by init; typeFromId needs it set first, since every id is resolved as a
     * specialization of this type.
     */
    private JavaType superType;

    @Override
    public JsonTypeInfo.Id getMechanism() {
        // CUSTOM tells Jackson that this resolver produces and parses the id itself, instead of
        // using a class name or a registered name.
        return JsonTypeInfo.Id.CUSTOM;
    }

    @Override
    public String idFromValue(Object obj) {
        // Delegates with the value's runtime class as the type argument.
        return idFromValueAndType(obj, obj.getClass());
    }

    @Override
    public String idFromValueAndType(Object obj, Class<?> aClass) {
        // The id is the item's own type.
        String type = ((ItemResponse) obj).getType();
        // obj must be an ItemResponse or the cast throws ClassCastException, and its type must not
        // be null, since a switch on a null String throws NullPointerException. Matching is exact
        // and case-sensitive: "topupNew" is returned as is, while "TopupNew" falls to the default.
        switch (type){
            case "server":
            case "price":
            case "topup":
            case "intltopup":
            case "topupNew":
            case "transfer":
            case "category":
            case "listing":
            case "link":
            case "call":
            case "email":
            case "web":
            case "phone":
            case "target":
            case "targets":
            case "voucher":
            case "bill":
            case "profile":
            case "pincode":
            case "language":
            case "dynamicapp":
            case "event":
            case "app":
            case "oldactivity":
            case "activity":
            case "carfax":
            case "outlets":
            case "logout":
            case "wholesale":
            case "printer":
            case "default_payment":
            case "qr":
            case "map":
            case "void":
            case "costs":
            case "notifications":
            case "devices":
            case "servers":

            case "summary":
            case "balance":
            case "topups":
            case "credit_cards":
            case "whatsapp":
                // Every id listed above, from "server" to "whatsapp", is returned exactly as the
                // item reported it.
                return type;

            // the id sent for park meter fines differs from the received one
            case "parkmeterfine":
                return "parkmeter";

            default:
                // Any type not listed is written as "unknown".
                return "unknown";

        }
    }

    @Override
    public void init(JavaType superType) {
        // Jackson calls this with the declared base type before it resolves any id; typeFromId
        // reads the stored value.
        this.superType = superType;
    }

    @Override
    public JavaType typeFromId(DatabindContext contextForType, String subType) {

        Class<?> type;
        // Several ids share a class. "category" and "listing" both give CategoryResponseOld, and
        // the thirteen ids from "dynamicapp" to "costs" all give DynamicApplicationResponse. For
        // example, id "costs" gives DynamicApplicationResponse, while "price" gives ResponseCosts.
        // A null id throws NullPointerException here.
        switch (subType) {
            case "price": {
                type = ResponseCosts.class;
                break;
            }
            case "topup": {
                type = ItemResponse.class;
                break;
            }
            case "intltopup":
            case "bill": {
                type = BillResponse.class;
                break;
            }
            case "voucher": {
                type = VoucherResponse.class;
                break;
            }
            case "transfer": {
                type = TransferResponse.class;
                break;
            }
            case "parkmeterfine": {
                type = ResponseParkMeterFines.class;
                break;
            }
            case "category":
            case "listing": {
                type = CategoryResponseOld.class;
                break;
            }
            case "call":
            case "link":
            case "email":
            case "whatsapp":
            case "web": {
                type = ShareItemResponse.class;
                break;
            }
            case "map": {
                type = ResponseMapItem.class;
                break;
            }
            case "language":
            case "pincode":
            case "printer":
            case "default_payment":
            case "logout":
            case "profile": {
                type = ItemResponse.class;
                break;
            }
            case "phone": {
                type = PhoneResponse.class;
                break;
            }
            case "event": {
                type = EventResponse.class;
                break;
            }
            case "target": {
                type = ResponseTargets.class;
                break;
            }
            case "activity": {
                type = ActivityMenuItemResponse.class;
                break;
            }
            case "carfax": {
                type = ResponseCarfax.class;
                break;
            }
            case "qr": {
                type = ResponseGeneral.class;
                break;
            }
            case "dynamicapp":
            case "credit_cards":
            case "topups":
            case "balance":
            case "summary":
            case "targets":
            case "notifications":
            case "devices":
            case "outlets":
            case "void":
            case "oldactivity":
            case "servers":
            case "costs": {
                type = DynamicApplicationResponse.class;
                break;
            }
            case "wholesale": {
                type = WholeSaleResponse.class;
                break;
            }
            case "app": {
                type = ApplicationResponseOld.class;
                break;
            }
            case "server": {
                type = ServerItemResponse.class;
                break;
            }
            case "topupNew": {
                type = TopupItemResponse.class;
                break;
            }

            default: {
                // Unlisted ids, "unknown" among them, deserialize as ResponseUnknownType.
                type = ResponseUnknownType.class;
            }
        }
        // Runs after the switch so it overrides the "qr" choice: on devices below API level 21, a
        // "qr" item becomes ResponseUnknownType instead of ResponseGeneral.
        if ("qr".equals(subType) && Build.VERSION.SDK_INT < 21){
            type = ResponseUnknownType.class;
        }
        // Builds a JavaType for the chosen class as a specialization of the base type passed to
        // init.
        return contextForType.constructSpecializedType(superType, type);
    }
}
