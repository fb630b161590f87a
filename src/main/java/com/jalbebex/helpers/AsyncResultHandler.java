/*
 * Turns the untyped IAsyncTaskCommonHandler callbacks into a typed onResult, leaving the
 * pre-execute and cancel hooks empty.
 */
package com.jalbebex.helpers;

import base.hubble.IAsyncTaskCommonHandler;

public abstract class AsyncResultHandler<T> implements IAsyncTaskCommonHandler {

    @Override
    public void onPreExecute() {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        onResult((T)result);
    }

    public abstract void onResult(T result);

    @Override
    public void onCancelled()  {
    }
}
