/*
 * Small replacement for AntiFake's MAC address reader (com.snail.antifake), which no registry here
 * serves: the hardware address of the wlan interface as text, or "" where there is none.
 */
package com.snail.antifake.deviceid.macaddress;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;

public class MacAddressUtils {

    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : address) {
                if (text.length() > 0) {
                    text.append(':');
                }
                text.append(String.format("%02x", b));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
