/*
 * The tag allow-list that LogFileWriter copies when it is created; only lines under these tags
 * reach the log file.
 */
package com.torvivo.xiaobutv.logging;

import java.util.ArrayList;

public class LoggableTags {
    public final static ArrayList<String> tags = new ArrayList<String>();

    static {
        tags.add("error");
        tags.add("CyvaBexHelp");
        tags.add("VideoServer");
    }
}
