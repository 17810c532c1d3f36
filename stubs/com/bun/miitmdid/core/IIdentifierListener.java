// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, a vendor AAR with native code, not
// available here): receives the device's identifiers.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
