/*
 * Holds the values from a registration step: an int msgType, three long times, a userInput string,
 * an msisdn string and an int registrationId. The class also declares three int constants for auth
 * types.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ResponseRegistration implements Serializable {
    /**
     * Constants 1, 2 and 3; no field in this class is compared against them.
     */
    public static final int AUTH_TYPE_SERVER = 1;
    public static final int AUTH_TYPE_FIREBASE = 2;
    public static final int AUTH_TYPE_HUAWEI = 3;
    private int msgType;
    private long resendTime;
    private long closeTime;
    private long leftTime;
    private String userInput;
    private String msisdn;
    private int registrationId;

    /**
     * Private, so other classes cannot create an instance with new. Every field keeps its Java
     * default until a setter writes it.
     */
    private ResponseRegistration() {
    }

    public long getCloseTime() {
        return closeTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getRegistrationId() {
        return registrationId;
    }

    public long getResendTime() {
        return resendTime;
    }

    public String getUserInput() {
        return userInput;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setRegistrationId(int registrationId) {
        this.registrationId = registrationId;
    }

    public void setResendTime(long resendTime) {
        this.resendTime = resendTime;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }
}
