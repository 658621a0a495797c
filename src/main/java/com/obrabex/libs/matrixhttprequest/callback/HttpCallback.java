package com.obrabex.libs.matrixhttprequest.callback;

import com.obrabex.libs.matrixhttprequest.HttpRequest;

/**
 * Same callback as HttpRequest.Callback, under the name some callers import.
 */
public interface HttpCallback<T> extends HttpRequest.Callback<T> {
}
