package com.vallenix.android.solarcommon.exception;

public class InvalidApiResultException extends ApiException {

    private static final long serialVersionUID = 6036423161815321910L;

    public InvalidApiResultException() {
    }

    public InvalidApiResultException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidApiResultException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidApiResultException(Throwable throwable) {
        super(throwable);
    }

    /**
     * For a result whose toString is "{}", the message is "result={}". A null result gives "result
     * == null".
     */
    public static InvalidApiResultException build(Object result) {
        if (result == null) {
            return new InvalidApiResultException("result == null");
        } else {
            return new InvalidApiResultException("result=" + result.toString());
        }
    }
}
