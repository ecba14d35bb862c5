package com.welletor.mep.sensors;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Reads the charge left in the battery
 */
public class BatteryCapacity {

    /**
     * @return the charge left in the battery, in mAh (0 when the device doesn't tell it)
     */
    public static long GetCurrentCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        long chargeCounter = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        return chargeCounter == Long.MIN_VALUE ? 0 : chargeCounter / 1000;
    }
}
