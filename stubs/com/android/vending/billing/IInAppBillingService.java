/* Stand-in for the Play Store's in-app billing service interface: the real service lives in the Play Store app, which is not on this host. asInterface hands back a local Stub when one is bound (as a test may do); otherwise a stand-in that logs each request and answers that billing is unavailable. It never sells anything. */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

public interface IInAppBillingService extends IInterface {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    public static abstract class Stub extends Binder implements IInAppBillingService {
        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Unavailable(obj);
        }

        private static class Unavailable implements IInAppBillingService {
            private final IBinder binder;

            Unavailable(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Log.i("BillingStandIn", "getBuyIntent apiVersion=" + apiVersion + " package=" + packageName + " sku=" + sku
                        + " type=" + type + " payload=" + developerPayload + " -> RESPONSE_CODE 3 (billing unavailable)");
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", 3);
                return result;
            }
        }
    }
}
