/*
 * Immutable outcome of a market action: whether it succeeded, plus its color-coded message text.
 */
package com.plugin.marketandauction.service;

public record ActionResult(boolean success, String message) {

    public static ActionResult ok(String message) {
        return new ActionResult(true, message);
    }

    public static ActionResult fail(String message) {
        return new ActionResult(false, message);
    }
}
