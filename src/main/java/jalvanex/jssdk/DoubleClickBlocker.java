/*
 * Static throttle that rejects taps arriving within 400 ms of the last accepted one. It also
 * stores a view hash that allow() does not consult.
 */
package jalvanex.jssdk;

public class DoubleClickBlocker {

    private static long lastTime;
    private static int  lastClickViewHash;


    public static void setLastClickViewHash(int hash){
        lastClickViewHash = hash;
    }

    public static  int getLastClickViewHash(){
        return  lastClickViewHash;
    }



    /**
     * 是否允许点按请求的频率通过，用于防止暴力点按。
     * return 返回 true 代表允许访问。
     */
    public static boolean allow() {
        long currentTime = System.currentTimeMillis();

        // A rejected call leaves lastTime unchanged, so the window counts from the last accepted
        // tap. Taps at 1000, 1300 and 1450 ms give true, false, true.
        if (currentTime - lastTime < 400) {
            return false;
        }


        lastTime = currentTime;
        return true;
    }



}
