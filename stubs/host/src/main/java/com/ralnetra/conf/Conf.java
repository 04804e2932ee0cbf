// Part of the stand-in for the host application's API: database and mode numbers of
// transactions.
package com.ralnetra.conf;

public class Conf {
    /** The version of the host's library, as 0xMMmmpp00. */
    public static final int LIBVSN = 0x08030400;
    public static final int DB_RUNNING = 2;
    public static final int DB_OPERATIONAL = 4;
    public static final int MODE_READ = 1;
    public static final int MODE_READ_WRITE = 2;
}
