/*
 * Static holder for a device identifier, which nothing in this class assigns.
 */
package utility;

public class Enviroment {
    /**
     * 设备相关参数
     */
    public static class Device {
        public static String UUID;
    }

}
