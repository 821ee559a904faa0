/*
 * Pairs a response code with a message that includes that code. For example, (-1005, "User
 * canceled.") gives "User canceled. (response: -1005)". Only code 0 counts as success, and
 * isFailure is always its negation.
 */
package com.utils;

/** The outcome of an in-app billing operation: a billing v3 response code (0 is OK, negative ones are IabHelper's own) and a message. */
public class BillingResult {
    private final int mResponse;
    private final String mMessage;

    public BillingResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
