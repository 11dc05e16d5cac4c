// Stand-in for Fast Android Networking (com.androidnetworking): a failed request and what failed.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
