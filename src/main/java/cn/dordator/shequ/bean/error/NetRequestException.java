/*
 * Checked exception that wraps an Error, so a catch site can read its code and message through
 * getError. The constructors differ only in which detail message and cause reach Exception.
 */
package cn.dordator.shequ.bean.error;

public class NetRequestException extends Exception {
    public Error error;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public NetRequestException(java.lang.Throwable aCause, Error aError) {
        super(aCause);
        this.error = aError;
    }

    public NetRequestException(String detailMessage, Error aError) {
        super(detailMessage);
        this.error = aError;
    }


    public NetRequestException(String detailMessage, Throwable throwable, Error aError) {
        super(detailMessage, throwable);
        this.error = aError;
    }

    /**
     * Leaves both the detail message and the cause unset.
     */
    public NetRequestException(Error aError) {
        this.error = aError;
    }
}
