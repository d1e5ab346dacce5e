/*
 * Stand-in for the app's obfuscated type token: Gson's TypeToken, subclassed as {@code new a<T>() {}}.
 */
package com.sku.photosuit.bk;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class a<T> extends TypeToken<T> {

    protected a() {
    }

    /** The type T. */
    public Type b() {
        return getType();
    }
}
