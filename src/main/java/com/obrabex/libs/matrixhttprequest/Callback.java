package com.obrabex.libs.matrixhttprequest;

/**
 * Same callback as HttpRequest.Callback, under the name some callers import.
 */
public interface Callback<T> extends HttpRequest.Callback<T> {
}
