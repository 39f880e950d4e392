/*
 * Receives the device identifier callback and, when the identifier is supported and a supplier is
 * given, stores its OAID in ConfigStore preferences under SPKEY_OAID.
 */
package ads;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

public final class OaidListener implements IIdentifierListener {

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (isSupport) {
            if (idSupplier != null) {
                String oaid = idSupplier.getOAID();
                // The supplier is shut down right after the OAID is read; apply writes the value
                // asynchronously.
                idSupplier.shutDown();
                ConfigStore.getInstance().prefs.edit().putString(ConfigStore.SPKEY_OAID, oaid).apply();
            }
        }
    }
}
