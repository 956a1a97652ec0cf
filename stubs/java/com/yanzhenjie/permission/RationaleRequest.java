// Stand-in for AndPermission 1.0.7 (com.yanzhenjie.permission; the served build takes android.support Fragments, the app passes androidx ones): a request that can show a rationale first.
package com.yanzhenjie.permission;

public interface RationaleRequest extends Request<RationaleRequest> {
    RationaleRequest rationale(RationaleListener listener);
}
