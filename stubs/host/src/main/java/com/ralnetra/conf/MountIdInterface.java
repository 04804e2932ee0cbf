// Part of the stand-in for the host application's API: gives the mount id (the ned-ids) under
// which a schema path is looked up.
package com.ralnetra.conf;

import java.util.List;

public interface MountIdInterface {
    List<String> getMountId();
}
