/*
 * Checked exception carrying a numeric code and a message for a server reply; the message goes
 * both to the Exception superclass and to its own field.
 */
package cn.dordator.shequ.bean.error;

public class HttpResponseResultException extends Exception {
    public final static int DEFAULT_ERROR_CODE = -1;
    public final static String DEFAULT_MESSAGE = "服务器返回数据有误";

    public String message;
    public int code;

    public HttpResponseResultException(int aCode, String aMessage) {
        super(aMessage);
        this.code = aCode;
        this.message = aMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Changes only the field read by getErrorMessage; getMessage still returns the text given to
     * the constructor.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }

    public HttpResponseResultException(Throwable aCause, int aCode, String aMessage) {
        super(aMessage, aCause);
        this.code = aCode;
        this.message = aMessage;

    }
}
