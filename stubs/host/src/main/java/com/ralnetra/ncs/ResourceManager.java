// Part of the stand-in for the host application's API: fills the @Resource fields of an object
// with new connections (Maapi, Cdb) over the host's one data store.
package com.ralnetra.ncs;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.ncs.annotations.Resource;
import com.ralnetra.ncs.annotations.ResourceType;

import java.lang.reflect.Field;

public class ResourceManager {
    private ResourceManager() {
    }

    public static void registerResources(Object o) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Resource r = f.getAnnotation(Resource.class);
                if (r != null) {
                    f.setAccessible(true);
                    f.set(o, r.type() == ResourceType.MAAPI ? new Maapi() : new Cdb());
                }
            }
        }
    }

    /** Empties the @Resource fields of an object. */
    public static void unregisterResources(Object o) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(Resource.class) != null) {
                    f.setAccessible(true);
                    f.set(o, null);
                }
            }
        }
    }
}
