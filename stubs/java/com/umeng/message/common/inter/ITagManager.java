// Stand-in for the Umeng push SDK (com.umeng.message; the served push AAR drags in unresolved taobao/accs code): tag operation result.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status;
        public String msg;
        public int remain;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Result{status='" + status + "', msg='" + msg + "', remain=" + remain + "}";
        }
    }
}
