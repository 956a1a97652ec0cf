// Stand-in for AndPermission 1.0.7 (com.yanzhenjie.permission; the served build takes android.support Fragments, the app passes androidx ones): lets a rationale dialog go on with or drop the request.
package com.yanzhenjie.permission;

public interface Rationale extends Cancelable {
    void resume();
}
