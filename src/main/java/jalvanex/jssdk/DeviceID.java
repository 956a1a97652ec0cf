/*
 * Produces an install-scoped random identifier and caches it for the process. The first call
 * creates a UUID file in the app's internal files directory if it is absent, then reads it back
 * into a static cache. Later calls return the cached string. A new ID appears only when that file
 * is gone, for example after the app's data is cleared or it is reinstalled.
 */
package jalvanex.jssdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceID {


    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Process-wide cache; stays null until a read succeeds.
     */
    private static String sID = null;

    /**
     * 获取一个设备唯一标识码。
     *
     * @param context 提供上下文环境，方便sdk内部获取ID。
     * @return 返回一个设备唯一标识码。
     */
    public static String getOneDeviceId(Context context) {
        return getInstallId(context);
    }

    /**
     * <p>
     * <br>
     * 功能：获取随机生成的唯一标识码(每次重新安装会重新生成)，<br>
     * <br>
     * 参数：<br>
     * 1、@param context 上下文环境<br>
     * 返回值：<br>
     */
    synchronized private static String getInstallId(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // An existing file is reused, which keeps the ID stable across launches.
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    /**
     * <p>
     * <br>
     * 功能：读取用户内部空间中的随机生成的唯一标示文件，<br>
     * <br>
     * 参数：<br>
     * 1、@param installation 用户内部空间中指定的文件夹。<br>
     * 返回值：用户手机内部存储空间中的随机生成唯一标示。<br>
     */
    private static String readInstallationFile(File installation)
            throws IOException {
        // Reads the whole file as bytes and decodes them with the platform default charset, giving
        // back the 36-character UUID text written below.
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }


    /**
     * <p>
     * <br>
     * 功能：获取一个随机生成码。并保存在手机空间中。<br>
     * <br>
     * 参数：<br>
     * 1、@param installation 手机内部存储空间中的指定文件夹。<br>
     * 返回值：无<br>
     */
    private static void writeInstallationFile(File installation)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        // Encodes with the default charset, matching the decoding in readInstallationFile.
        out.write(id.getBytes());
        out.close();
    }
}
