/*
 * Holds the service and characteristic UUIDs the library reads and writes; each must be set before
 * a device is constructed.
 */
package cn.drarelin.blelib;

/**
 * 该库只读取一个服务的一个notify
 * 写也指一个一个服务的特征
 */
public class Constants {
    public static String READ_SERVICE_UUID  ="";                //读服务的UUID
    public static String READ_CHARACTER     ="";                //读特征的UID
    public static String WRITE_SERVICE_UUID ="";                //写服务的UUID
    public static String WRITE_CHARACTER    ="";                //写特征的UUID


}
