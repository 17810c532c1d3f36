// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, a vendor AAR with native code, not
// available here): the device's identifiers.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
