// Stand-in for com.bun.miitmdid.interfaces.IdSupplier (MIIT OAID SDK): the ids the SDK read.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
