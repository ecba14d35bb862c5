/*
 * Runs "uname -a" and returns the first line it prints. If launching or reading fails, it returns
 * "ERROR: " plus the exception message.
 */
package com.welletor.mep.config;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class KernelVersion {
public static String readKernelVersion() {

        try {
        	//get Linux Kernel
            Process process = Runtime.getRuntime().exec("uname -a");
            InputStream stream = null;
            // waitFor blocks until the command exits. A non-zero exit status returns standard
            // error's first line instead, and null is returned when there is no output.
            if (process.waitFor() == 0) {
                stream = process.getInputStream();
            } else {
                stream = process.getErrorStream();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 512);
            String read = reader.readLine();
            reader.close();
            return read;
        } catch (Exception e) {
            return "ERROR: " + e.getMessage();
        }
    }
}
