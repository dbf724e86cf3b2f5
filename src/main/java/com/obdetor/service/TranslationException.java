package com.obdetor.service;

/**
 * A translation request or endpoint that cannot be used. It is unchecked because it is thrown
 * inside future stages, where it arrives wrapped in a CompletionException.
 */
public final class TranslationException extends RuntimeException {
    public TranslationException(String message) {
        super(message);
    }

    public TranslationException(String message, Throwable cause) {
        super(message, cause);
    }
}
