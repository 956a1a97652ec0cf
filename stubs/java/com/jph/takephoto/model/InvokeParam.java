// Stand-in for the TakePhoto library (com.jph.takephoto, not served by any registry): one intercepted TakePhoto call.
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private final Method method;

    public InvokeParam(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}
