/*
 * Abstract base for checker failures, carrying a numeric code from RevocationCheckerErrorCodes and
 * a list of underlying causes that is never null.
 */
package com.tordafen.cert.validator;

import java.util.Collections;
import java.util.List;

import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.i18n.LocalizedException;

public abstract class RevocationCheckerException extends LocalizedException {

    private static final long serialVersionUID = 1673245340483444722L;

    /**
     * The code is stored as given; nothing checks it against the defined constants.
     */
    private int errorCode;
    private List<Throwable> causes;

    public RevocationCheckerException(final ErrorBundle errorMessage, final int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.causes = Collections.emptyList();
    }

    public RevocationCheckerException(final ErrorBundle errorMessage, final int errorCode, final Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        if (cause == null) {
            this.causes = Collections.emptyList();
        } else {
            // A single cause is wrapped in an immutable one-element list.
            this.causes = Collections.singletonList(cause);
        }
    }

    public RevocationCheckerException(final ErrorBundle errorMessage, final int errorCode, final List<Throwable> causes) {
        super(errorMessage,
                (causes == null || causes.size() <= 0 ? null : causes.get(causes.size() - 1)));
        this.errorCode = errorCode;
        if (causes == null) {
            this.causes = Collections.emptyList();
        } else {
            this.causes = causes;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Throwable> getCauses() {
        return causes;
    }
}
