// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.base.common.result;

public class Result {
    private final boolean success;
    private final String message;
    private final Object data;

    private Result(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static Result ok(Object data) {
        return new Result(true, null, data);
    }

    public static Result fail(String message) {
        return new Result(false, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
