/*
 * Base class that every Auth answer is parsed into or built as.
 */
package model;

/**
 * What every JSON answer of the bill-lookup service carries: result 1 for success, and a message.
 */
public class APIResponseBase {
    public int result;
    public String message;
}
