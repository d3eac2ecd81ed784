package money.whish.android.request;

/**
 * Not Serializable, unlike most request classes here.
 */
public class SessionDeactivationRequest {
    /**
     * Boxed, so null until setSessionId is called.
     */
    private Long SessionId;

    public Long getSessionId() {
        return SessionId;
    }

    public void setSessionId(Long sessionId) {
        SessionId = sessionId;
    }
}
