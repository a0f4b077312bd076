// Stand-in for the GDT ad SDK, an ad service: serves ads from a local inventory, contacts no server.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID, OVERDUE, SHOWED, NONE_CACHE
}
