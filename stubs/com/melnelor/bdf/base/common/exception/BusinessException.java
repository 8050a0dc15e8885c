// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;
import java.util.Arrays;

public class BusinessException extends RuntimeException {
    public BusinessException(String pattern, Object... args) {
        // Arguments are printed with String.valueOf, so numbers are not grouped.
        super(args == null || args.length == 0 ? pattern
                : MessageFormat.format(pattern, Arrays.stream(args).map(String::valueOf).toArray()));
    }

    public BusinessException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
